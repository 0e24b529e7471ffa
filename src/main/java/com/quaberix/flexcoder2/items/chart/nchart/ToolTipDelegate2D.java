/*
 * Chart delegate that, when a point is selected, gives the point a freshly built tooltip and keeps
 * a copy of the tooltip it had before. pointSelected first calls restorePreviousPointTooltip
 * whenever a point is remembered, so the last selected point gets its saved copy back (or no
 * tooltip) before the new choice is handled. The two fields prevSelectedPoint and prevToolTip
 * carry that state from one selection to the next. Selecting the remembered point again, or
 * passing null, clears the selection instead of building a new tooltip. Tooltip shape and text
 * come from the ToolTipCreator.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import android.util.Log;

import com.nulana.NChart.NChart;
import com.nulana.NChart.NChartAnimationType;
import com.nulana.NChart.NChartDelegate;
import com.nulana.NChart.NChartEventPhase;
import com.nulana.NChart.NChartFont;
import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartTooltip;

public class ToolTipDelegate2D implements NChartDelegate {
	/**
	 * Duration passed to setVisibleAnimated for both the new tooltip and the restored copy.
	 */
	private static final float ANIMATION_TIME = 0.25f;

	ToolTipCreator tooltipCreator;
	/**
	 * Point whose tooltip is currently replaced; null means nothing needs restoring on the next
	 * selection.
	 */
	NChartPoint prevSelectedPoint;
	/**
	 * Copy of the replaced tooltip, or null when the point had none, in which case restoring
	 * leaves the point without a tooltip.
	 */
	NChartTooltip prevToolTip;

	/**
	 * ToolTip delegate constructor
	 * 
	 * @param tooltipCreator
	 */
	public ToolTipDelegate2D(ToolTipCreator tooltipCreator) {
		this.tooltipCreator = tooltipCreator;
	}

	NChartTooltip createTooltip(NChartPoint point) {
		return tooltipCreator.create(point);
	}

	@Override
	public void timeIndexChanged(NChart chart, double val) {

	}

	@Override
	public void pointSelected(NChart chart, NChartPoint point) {
		Log.d("MyCustomChartDelegate", "pointselected");

		if (prevSelectedPoint != null) {
			restorePreviousPointTooltip();
		}

		if (point != null) {
			if (point.getTooltip() != null) {
				// selecting the same point again deselects it
				if (point == prevSelectedPoint) {
					prevSelectedPoint = null; // restore to default style

				} else {
					prevSelectedPoint = point;

					// The copy must be taken before setTooltipPopUp, which replaces the point's
					// tooltip.
					prevToolTip = clone(point.getTooltip());
					setTooltipPopUp(point);

				}

			} else if (point == prevSelectedPoint) {
				// restore already removed the created tooltip; selecting the same point deselects it
				prevSelectedPoint = null; // restore to default style

			} else {
				this.prevSelectedPoint = point;

				// The point has no tooltip here, so clone returns null and a later restore just
				// removes the created one.
				prevToolTip = clone(point.getTooltip());

				setTooltipPopUp(point);

			}

		} else {
			prevSelectedPoint = null; // restore to default style

		}
	}

	@Override
	public void didChangeZoomPhase(NChart chart, NChartEventPhase phase) {

	}

	@Override
	public void didEndAnimating(NChart chart, Object sender,
			NChartAnimationType type) {

	}

	private void setTooltipPopUp(NChartPoint point) {
		NChartTooltip toolTip = createTooltip(point);

		if (toolTip != null) {
			// Attached hidden so the animated call below fades it in.
			toolTip.setVisible(false);
			point.setTooltip(toolTip);
			// Text is set after attaching because updateTooltipText reads it back through
			// point.getTooltip().
			updateTooltipText(point);
			point.getTooltip().setVisibleAnimated(true, ANIMATION_TIME);
		}
	}

	void updateTooltipText(NChartPoint point) {
		point.getTooltip().setText(tooltipCreator.getTooltipText(point));
	}

	// Copy point's Tooltip
	private NChartTooltip clone(NChartTooltip originTip) {
		if (originTip == null) {
			return null;
		}

		NChartTooltip newTip = new NChartTooltip();
		newTip.setDefaultArrowOrientation(originTip
				.getDefaultArrowOrientation());
		newTip.setText(originTip.getText());

		if (originTip.getBackground() != null) {
			// The background is copied and its opacity set again, so the copy does not share the
			// original's background object.
			newTip.setBackground(originTip.getBackground().copy());
			newTip.getBackground().setOpacity(
					originTip.getBackground().getOpacity());
		}

		newTip.setTextColor(originTip.getTextColor());

		// A new font is built from name, style and size instead of reusing the original's font
		// object.
		newTip.setFont(new NChartFont(originTip.getFont().getName(), originTip
				.getFont().getStyle(), originTip.getFont().getSize()));

		newTip.setVerticalAlignment(originTip.getVerticalAlignment());

		return newTip;
	}

	private void restorePreviousPointTooltip() {

		// Restore Previous Point's Tooltip
		if (prevToolTip != null) {
			prevSelectedPoint.setTooltip(null);
			prevToolTip.setVisible(false);
			prevSelectedPoint.setTooltip(prevToolTip);

		} else {
			prevSelectedPoint.setTooltip(null);
		}

		// Only true when a saved copy was attached above; that copy was hidden at attach time and
		// is faded back in here.
		if (prevSelectedPoint.getTooltip() != null) {
			prevSelectedPoint.getTooltip().setVisibleAnimated(true,
					ANIMATION_TIME);
			Log.i("MyCustomChartDelegate", "Tooltip text:"
					+ prevSelectedPoint.getTooltip().getText());

		}

	}

}
