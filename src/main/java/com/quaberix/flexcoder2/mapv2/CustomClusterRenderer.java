/*
 * Renders map clusters and single items for the clustering library. Every cluster gets a round
 * icon showing its exact item count, and every single item uses that item's own scaled bitmap. For
 * each cluster, onBeforeClusterRendered builds a fresh text view and a two-layer circle
 * background, hands both to the shared IconGenerator, and draws the count into a bitmap used as
 * the marker icon. Inner and border colours come from the constructor, and the text stays white.
 */
package com.quaberix.flexcoder2.mapv2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.quaberix.flexcoder2.activities.R;

//#ANDROIDV2MAP
public class CustomClusterRenderer extends DefaultClusterRenderer<MapItemV2> {

    /**
     * Reused for every cluster; its content view and background are replaced before each icon is
     * made.
     */
    private final IconGenerator mClusterIconGenerator;
    /**
     * Screen density, used to convert the 3 dp ring and the 5 dp padding into pixels.
     */
    private final float mDensity;
    private Context context;

    private int colorInner = Color.RED;
    private int colorBorder = Color.WHITE;
    private int colorText = Color.WHITE;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager, int colorInner, int colorBorder) {
        super(context, map, clusterManager);
        this.context=context;
        mClusterIconGenerator = new IconGenerator(context);

        Resources r = context.getResources();
        mDensity = r.getDisplayMetrics().density;
        this.colorInner=colorInner;
        this.colorBorder=colorBorder;
    }

    /**
     * The exact size is the bucket, so clusters of 11 and 12 items get different buckets instead
     * of being grouped into ranges.
     */
    @Override
    protected int getBucket(Cluster<MapItemV2> cluster) {
        return cluster.getSize();
    }

    /**
     * Shows the bucket as plain digits, so bucket 12 gives "12".
     */
    @Override protected String getClusterText(int bucket) {
        return (bucket) + "";
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItemV2 item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getPointDrawable()));
    }


    /**
     * The outline oval fills the whole icon and the inner oval is inset by 3 dp on each side, so a
     * border-coloured ring of that width shows around the filled centre; at density 2.0 the inset
     * is 6 px. Layer index 1 must be the inner circle for the inset to apply to it.
     */
    private LayerDrawable makeClusterBackground() {
        ShapeDrawable mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        ShapeDrawable outline = new ShapeDrawable(new OvalShape());

        mColoredCircleBackground.getPaint().setColor(colorInner);
        outline.getPaint().setColor(colorBorder);
        LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
        int strokeWidth = (int) (mDensity * 3);
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return background;
    }

    private SquareTextView makeSquareTextView(Context context) {
        SquareTextView squareTextView = new SquareTextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        // The amu_text id lets IconGenerator find this view and write the count into it.
        squareTextView.setId(R.id.amu_text);
        squareTextView.setTextColor(colorText);
        // 5 dp of padding, which is 15 px on each side at density 3.0.
        int twelveDpi = (int) (5 * mDensity);
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        return squareTextView;
    }


    @Override
    protected void onBeforeClusterRendered(Cluster<MapItemV2> cluster, MarkerOptions markerOptions) {
        // New views are made on each call, so no text or background from a previous cluster
        // carries over.
        mClusterIconGenerator.setContentView(makeSquareTextView(context));
        mClusterIconGenerator.setBackground(makeClusterBackground());
        Bitmap icon = mClusterIconGenerator.makeIcon("" + cluster.getSize());
        // Anchoring at the centre puts the middle of the circle on the cluster position rather
        // than its bottom edge.
        markerOptions.
                anchor(0.5f, 0.5f).
                icon(BitmapDescriptorFactory.fromBitmap(icon));
    }
}
