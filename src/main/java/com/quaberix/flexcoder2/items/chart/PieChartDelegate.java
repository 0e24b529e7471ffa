/*
 * Handles taps on pie slices. Selecting a slice highlights it, zooms the chart to 0.85 and, if
 * enabled, shows a tooltip. Tapping the same slice again, or tapping outside any slice, clears the
 * highlight and zooms back to 1. The previously selected point and a zoomed flag persist between
 * calls, so each zoom change is animated only once.
 */
package com.quaberix.flexcoder2.items.chart;

import android.util.Log;

import com.nulana.NChart.NChart;
import com.nulana.NChart.NChartAnimationType;
import com.nulana.NChart.NChartDelegate;
import com.nulana.NChart.NChartEventPhase;
import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartTooltip;
import com.nulana.NChart.NChartView;
import com.quaberix.flexcoder2.items.chart.nchart.ToolTipCreator;

public class PieChartDelegate implements NChartDelegate {

    public PieChartDelegate(NChartView chartview, boolean showToolTip, ToolTipCreator creator) {
        this.chartview=chartview;
        this.showToolTip=showToolTip;
        this.creator=creator;
    }

    private boolean showToolTip;
    private static final float ANIM_DURATION = 0.25f;
    /**
     * The last selected point, or null when nothing is selected. It is compared by reference with
     * the next selection.
     */
    NChartPoint prevSelectedPoint;
    /**
     * Tracks the zoom state so that zoomTo is called only when the level actually changes.
     */
    private boolean zoomed = false;
    private NChartView chartview;
    private static final String TAG = "PieChartDelegate";


    private ToolTipCreator creator;

    @Override
    public void timeIndexChanged(NChart NChart, double v) {

    }

    private void updateToolTipText(NChartPoint point)
    {
        point.getTooltip().setText(creator.getTooltipText(point));
    }

    private  NChartTooltip createToolTip(NChartPoint point)
    {
       return  creator.create(point);
    }


    @Override
    public void pointSelected(NChart nChart, NChartPoint selectedPoint) {
        Log.d(TAG, "Point selected:" + selectedPoint);

        // The previous slice is always reset first, even when it is tapped again, so a second tap
        // toggles it off.
        if (prevSelectedPoint != null) {
            prevSelectedPoint.highlight(0, ANIM_DURATION, 0.0f);

            if (showToolTip)
                prevSelectedPoint.getTooltip().setVisibleAnimated(false, ANIM_DURATION);
        }

        if (selectedPoint != null) {
            Log.d(TAG, "Point not null");

            // A tooltip is created on every tap, including the second tap on the same slice,
            // before the same-point check runs.
            if (showToolTip)
                selectedPoint.setTooltip(createToolTip(selectedPoint));


            // Reference comparison decides the case. For example: tap A selects it and zooms to
            // 0.85; tapping A again deselects it and zooms to 1. Tapping A and then B resets A and
            // highlights B, and the zoom stays at 0.85.
            if (selectedPoint == prevSelectedPoint) {
                Log.d(TAG, "Point same");

                prevSelectedPoint = null;
                if (zoomed) {
                    zoomed = false;
                    chartview.getChart().zoomTo(1f, ANIM_DURATION, 0.0f);
                }
            }
            else {
                Log.d(TAG, "Point different");

                prevSelectedPoint = selectedPoint;

                if (showToolTip) {
                    updateToolTipText(selectedPoint);
                    selectedPoint.getTooltip().setVisibleAnimated(true, ANIM_DURATION);

                }

                if (!zoomed) {
                    zoomed = true;
                    chartview.getChart().zoomTo(0.85f, ANIM_DURATION, 0.0f);
                }

                selectedPoint.setHighlightShift(0.2f);
                selectedPoint.highlight(2, ANIM_DURATION, 0.0f);
            }
        }
        else {
            // A null point means no slice was hit, so the selection is cleared and the zoom is
            // restored.
            Log.d(TAG, "Point null");

            prevSelectedPoint = null;
            if (zoomed) {
                zoomed = false;
                chartview.getChart().zoomTo(1f, ANIM_DURATION, 0.0f);
            }
        }
    }

    @Override
    public void didChangeZoomPhase(NChart NChart, NChartEventPhase NChartEventPhase) {

    }

    @Override
    public void didEndAnimating(NChart NChart, Object o, NChartAnimationType NChartAnimationType) {

    }
}
