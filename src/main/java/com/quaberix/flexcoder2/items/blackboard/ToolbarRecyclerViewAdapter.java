/*
 * Fills a RecyclerView with square tiles, one per fill pattern in the given list. The tile at
 * position 0 shows its resource as a plain image tinted red; every other tile shows a bitmap that
 * repeats to fill the tile, tinted white. Selection is stored in each pattern's isSelected flag,
 * which is copied to the tile when it is bound. A tap clears all the flags, sets the tapped one,
 * stores its position in selected and rebinds the whole list so the borders are redrawn. Both
 * ItemBase.context and DynamicActivity.instance must be set before the adapter is used.
 */
package com.quaberix.flexcoder2.items.blackboard;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.CanvasView;
import com.quaberix.flexcoder2.items.ItemBase;

import java.util.List;

public class ToolbarRecyclerViewAdapter extends RecyclerView.Adapter<ToolbarRecyclerViewAdapter.ViewHolder> {

	private List<ToolbarFillPattern> mDataset;
	/**
	 * Starts as 5 dp and is replaced with its pixel value in the constructor.
	 */
	private int padding = 5;
	/**
	 * Position of the last tapped tile; it is 0 until the user taps one.
	 */
	public int selected = 0;

	public static class ToolbarFillPattern {

		public boolean isSelected = false;
		public int drawableID;
		public CanvasView.MyStyles styleMode;
		public Paint.Style paintStyle;

		public ToolbarFillPattern(CanvasView.MyStyles styleMode, Paint.Style paintStyle, int ID) {
			this.drawableID = ID;
			this.styleMode = styleMode;
			this.paintStyle = paintStyle;
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public SquareImageView imageView;

		public ViewHolder(SquareImageView v) {
			super(v);
			imageView = v;
		}
	}

	public ToolbarRecyclerViewAdapter(List<ToolbarFillPattern> myDataset) {
		mDataset = myDataset;
		padding = convertDpToPixels(padding);
	}

	/**
	 * Scales dp by densityDpi divided by 160, cutting off the fraction: at 480 dpi, 5 dp becomes
	 * 15 pixels, and at 240 dpi, 5 dp becomes 7 pixels.
	 */
	public int convertDpToPixels(float dp) {
		return (int) (dp * (((float) (ItemBase.context.getResources().getDisplayMetrics().densityDpi)) / DisplayMetrics.DENSITY_DEFAULT));
	}

	@Override
	public ToolbarRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		SquareImageView v = new SquareImageView(DynamicActivity.instance);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding, padding, padding, padding);
		v.setLayoutParams(params);

		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setColorFilter(Color.WHITE);
		v.setPadding(padding, padding, padding, padding);

		ToolbarRecyclerViewAdapter.ViewHolder vh = new ToolbarRecyclerViewAdapter.ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ToolbarRecyclerViewAdapter.ViewHolder holder, final int position) {

		// Only the entry at position 0 is shown as a plain, untiled image.
		if(position != 0) {
			BitmapDrawable bd = new BitmapDrawable(
					ItemBase.context.getResources(),
					BitmapFactory.decodeResource(ItemBase.context.getResources(), mDataset.get(position).drawableID));
			// REPEAT on both axes makes a small pattern bitmap fill the tile rather than being
			// stretched by FIT_XY.
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			holder.imageView.setImageDrawable(bd);
			holder.imageView.setColorFilter(Color.WHITE);
		} else {
			holder.imageView.setImageResource(mDataset.get(position).drawableID);
			holder.imageView.setColorFilter(Color.RED);
		}

		// The flag is set on every bind because holders are recycled and would otherwise keep the
		// border state of their previous item.
		holder.imageView.isSelected = mDataset.get(position).isSelected;
		holder.imageView.invalidate();

		holder.imageView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			clearSelected();
			mDataset.get(position).isSelected = true;
			holder.imageView.isSelected = true;
			holder.imageView.invalidate();
			// Rebinding every item makes the tile that was selected before read its cleared flag
			// and go back to a gray border.
			notifyDataSetChanged();

			selected = position;
		}});
	}

	private void clearSelected() {
		for(ToolbarFillPattern p : mDataset) {
			p.isSelected = false;
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}
