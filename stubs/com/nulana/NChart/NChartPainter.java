/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws an NChart on a Canvas: background, legend, then either a pie (when the chart holds pie
 * series) or a cartesian system with grid, bars, lines, border, ticks and captions; then point
 * labels, tooltips and the unlicensed mark. It records where each point is drawn, for taps.
 */
final class NChartPainter {
	private final NChart chart;
	private final float dp, sp;
	private final List<Hit> hits;
	private final Map<NChartPoint, RectF> anchors = new IdentityHashMap<NChartPoint, RectF>();
	private final Paint fill, stroke;

	NChartPainter(NChart chart, DisplayMetrics metrics, List<Hit> hits) {
		this.chart = chart;
		this.dp = metrics.density;
		this.sp = metrics.scaledDensity;
		this.hits = hits;
		int flags = chart.shouldAntialias ? Paint.ANTI_ALIAS_FLAG : 0;
		fill = new Paint(flags);
		stroke = new Paint(flags);
		stroke.setStyle(Paint.Style.STROKE);
	}

	void paint(Canvas canvas, int width, int height) {
		hits.clear();
		canvas.drawColor(colorOf(chart.getBackground(), Color.WHITE));
		float pad = 8 * dp;
		Paint mark = text(new NChartFont("DEFAULT", NChartFont.STYLE_ITALIC, 9), Color.argb(160, 128, 128, 128));
		mark.setTextAlign(Paint.Align.RIGHT);
		RectF area = legend(canvas, new RectF(pad, pad, width - pad, height - pad - lineHeight(mark)));
		boolean pie = false;
		for (NChartSeries s : chart.series) {
			pie |= s instanceof NChartPieSeries;
		}
		if (pie) {
			pie(canvas, area);
		} else {
			cartesian(canvas, area);
		}
		for (Map.Entry<NChartPoint, RectF> e : anchors.entrySet()) {
			box(canvas, e.getKey().getLabel(), e.getValue(), width, height);
		}
		for (Map.Entry<NChartPoint, RectF> e : anchors.entrySet()) {
			box(canvas, e.getKey().getTooltip(), e.getValue(), width, height);
		}
		canvas.drawText("NChart stand-in: unlicensed", width - 2 * dp, height - 3 * dp, mark);
	}

	// ---- legend ----

	private RectF legend(Canvas canvas, RectF area) {
		List<NChartSeries> named = new ArrayList<NChartSeries>();
		for (NChartSeries s : chart.series) {
			if (s.getName() != null && s.getName().length() > 0) {
				named.add(s);
			}
		}
		if (named.isEmpty()) {
			return area;
		}
		NChartLegend legend = chart.getLegend();
		Paint paint = text(legend.getFont(), legend.getTextColor());
		float gap = 6 * dp, rowHeight = lineHeight(paint);
		float[] widths = new float[named.size()];
		for (int i = 0; i < widths.length; i++) {
			float marker = markerSize(named.get(i));
			rowHeight = Math.max(rowHeight, marker);
			widths[i] = marker + gap / 2 + paint.measureText(named.get(i).getName());
		}
		String block = legend.blockAlignment.name();
		boolean column = block.equals("Left") || block.equals("Right") || block.startsWith("Center");
		// rows of entry indexes: one entry a row in a side column, else wrapped to the width
		List<int[]> rows = new ArrayList<int[]>();
		float boxWidth = 0, rowWidth = 0;
		int first = 0;
		for (int i = 0; i <= widths.length; i++) {
			boolean end = i == widths.length || column && i > first
					|| !column && i > first && rowWidth + gap + widths[i] > area.width();
			if (end) {
				rows.add(new int[] {first, i});
				boxWidth = Math.max(boxWidth, rowWidth);
				first = i;
				rowWidth = 0;
			}
			if (i < widths.length) {
				rowWidth += (i > first ? gap : 0) + widths[i];
			}
		}
		float boxHeight = rows.size() * rowHeight + (rows.size() - 1) * gap / 2;
		float left = block.endsWith("Left") ? area.left : block.endsWith("Right") ? area.right - boxWidth : area.centerX() - boxWidth / 2;
		float top = block.startsWith("Top") ? area.top : block.startsWith("Bottom") ? area.bottom - boxHeight : area.centerY() - boxHeight / 2;
		RectF rest = new RectF(area);
		if (block.startsWith("Top")) {
			rest.top += boxHeight + gap;
		} else if (block.startsWith("Bottom")) {
			rest.bottom -= boxHeight + gap;
		} else if (block.endsWith("Left")) {
			rest.left += boxWidth + gap;
		} else if (block.endsWith("Right")) {
			rest.right -= boxWidth + gap;
		}
		float y = top;
		for (int[] row : rows) {
			float used = 0;
			for (int i = row[0]; i < row[1]; i++) {
				used += widths[i];
			}
			int count = row[1] - row[0];
			float space = gap, x = left;
			float free = boxWidth - used - gap * (count - 1);
			if (legend.contentAlignment == NChartLegendContentAlignment.Justified && count > 1 && !column) {
				space = (boxWidth - used) / (count - 1);
			} else if (legend.contentAlignment == NChartLegendContentAlignment.Center) {
				x += free / 2;
			}
			for (int i = row[0]; i < row[1]; i++) {
				NChartSeries s = named.get(i);
				float marker = markerSize(s);
				fill.setColor(seriesColor(s));
				float my = y + (rowHeight - marker) / 2;
				canvas.drawRect(x, my, x + marker, my + marker, fill);
				canvas.drawText(s.getName(), x + marker + gap / 2, baseline(paint, y, rowHeight), paint);
				x += widths[i] + space;
			}
			y += rowHeight + gap / 2;
		}
		return rest;
	}

	private float markerSize(NChartSeries s) {
		return (s.legendMarkerSize > 0 ? s.legendMarkerSize : 8) * dp;
	}

	private int seriesColor(NChartSeries s) {
		if (s instanceof NChartLineSeries && ((NChartLineSeries) s).getMarker() != null && ((NChartLineSeries) s).getMarker().brush != null) {
			return colorOf(((NChartLineSeries) s).getMarker().brush, Color.GRAY);
		}
		if (s.brush == null && s.getPoints().length > 0) {
			return colorOf(s.getPoints()[0].getCurrentState().brush, Color.GRAY);
		}
		return colorOf(s.brush, Color.GRAY);
	}

	// ---- cartesian ----

	private void cartesian(Canvas canvas, RectF area) {
		NChartCartesianSystem cs = chart.getCartesianSystem();
		NChartValueAxis xAxis = cs.getXAxis(), yAxis = cs.getYAxis();
		List<NChartSeries> bars = new ArrayList<NChartSeries>(), lines = new ArrayList<NChartSeries>();
		int count = xAxis.ticks == null ? 0 : xAxis.ticks.length;
		for (NChartSeries s : chart.series) {
			(s instanceof NChartColumnSeries ? bars : lines).add(s);
			for (NChartPoint p : s.getPoints()) {
				count = Math.max(count, p.getCurrentState().x + 1);
			}
		}
		boolean stacked = cs.valueAxesType != NChartValueAxesType.Absolute;
		boolean percent = cs.valueAxesType == NChartValueAxesType.Percent;
		double[] positive = new double[count], negative = new double[count];
		double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
		for (NChartSeries s : chart.series) {
			for (NChartPoint p : s.getPoints()) {
				double v = p.getCurrentState().getDoubleY();
				if (s instanceof NChartColumnSeries && stacked) {
					if (v >= 0) {
						positive[p.getCurrentState().x] += v;
					} else {
						negative[p.getCurrentState().x] += v;
					}
				} else {
					low = Math.min(low, v);
					high = Math.max(high, v);
				}
			}
		}
		for (int i = 0; i < count && stacked && !bars.isEmpty(); i++) {
			double total = positive[i] - negative[i];
			low = Math.min(low, percent ? (negative[i] < 0 ? -100 * -negative[i] / total : 0) : negative[i]);
			high = Math.max(high, percent ? (positive[i] > 0 ? 100 * positive[i] / total : 0) : positive[i]);
		}
		if (yAxis.alwaysShowZero || !bars.isEmpty() || low > high) {
			low = Math.min(low, 0);
			high = Math.max(high, 0);
		}
		if (high - low < 1e-9) {
			high = low + 1;
		}
		double step = niceStep((high - low) / 5);
		low = Math.floor(low / step + 1e-9) * step;
		high = Math.ceil(high / step - 1e-9) * step;

		Paint xText = text(xAxis.getFont(), xAxis.getTextColor()), yText = text(yAxis.getFont(), yAxis.getTextColor());
		Paint xCaption = text(xAxis.getCaption().getFont(), xAxis.getCaption().getTextColor());
		Paint yCaption = text(yAxis.getCaption().getFont(), yAxis.getCaption().getTextColor());
		float gap = 4 * dp;
		RectF plot = new RectF(area);
		plot.top += lineHeight(yText) / 2;
		plot.right -= gap;
		if (hasText(yAxis.name)) {
			plot.left += lineHeight(yCaption) + gap;
		}
		if (yAxis.labelsVisible) {
			float widest = 0;
			for (double v = low; v <= high + step / 2; v += step) {
				widest = Math.max(widest, yText.measureText(yAxis.valueToString(v)));
			}
			plot.left += widest + gap;
		}
		plot.left += outer(yAxis.getMajorTicks());
		if (hasText(xAxis.name)) {
			plot.bottom -= lineHeight(xCaption) + gap;
		}
		if (xAxis.labelsVisible) {
			plot.bottom -= lineHeight(xText) + gap;
		}
		plot.bottom -= outer(xAxis.getMajorTicks());
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		float slot = plot.width() / Math.max(count, 1);

		// grid: horizontal lines at the value ticks, vertical ones at the categories
		line(cs.getYAlongX().getColor(), cs.getYAlongX().getThickness());
		for (double v = low; v <= high + step / 2; v += step) {
			float y = y(v, low, high, plot);
			canvas.drawLine(plot.left, y, plot.right, y, stroke);
		}
		line(cs.getXAlongY().getColor(), cs.getXAlongY().getThickness());
		for (int i = 0; i < count && cs.getXAlongY().getThickness() > 0; i++) {
			float x = plot.left + (i + 0.5f) * slot;
			canvas.drawLine(x, plot.top, x, plot.bottom, stroke);
		}

		// bars: side by side, or stacked for Additive and Percent
		double[] up = new double[count], down = new double[count];
		for (int j = 0; j < bars.size(); j++) {
			NChartColumnSeries s = (NChartColumnSeries) bars.get(j);
			for (NChartPoint p : s.getPoints()) {
				int i = p.getCurrentState().x;
				double v = p.getCurrentState().getDoubleY();
				double from = 0, to = v;
				if (stacked) {
					if (percent) {
						double total = positive[i] - negative[i];
						v = total == 0 ? 0 : 100 * v / total;
					}
					from = v >= 0 ? up[i] : down[i];
					to = from + v;
					if (v >= 0) {
						up[i] = to;
					} else {
						down[i] = to;
					}
				}
				float width = stacked ? slot * 0.6f : slot * 0.8f / bars.size();
				float left = plot.left + i * slot + (stacked ? slot * 0.2f : slot * 0.1f + j * width);
				RectF bar = new RectF(left, y(Math.max(from, to), low, high, plot), left + width, y(Math.min(from, to), low, high, plot));
				int color = colorOf(p.getCurrentState().brush, colorOf(s.brush, Color.GRAY));
				if (chart.drawIn3D) {
					depth(canvas, bar, color);
				}
				fill.setColor(color);
				canvas.drawRect(bar, fill);
				if (s.borderThickness > 0 && s.borderBrush != null) {
					line(colorOf(s.borderBrush, Color.BLACK), s.borderThickness);
					canvas.drawRect(bar, stroke);
				}
				RectF touch = new RectF(bar);
				touch.inset(0, Math.min(0, (bar.height() - 24 * dp) / 2));
				hits.add(new Hit(p, touch));
				anchors.put(p, v >= 0 ? bar : new RectF(bar.left, bar.bottom, bar.right, bar.bottom));
			}
		}

		// lines with a marker on each point
		for (NChartSeries s : lines) {
			NChartLineSeries ls = (NChartLineSeries) s;
			Path path = new Path();
			NChartPoint[] points = s.getPoints();
			for (int k = 0; k < points.length; k++) {
				float x = plot.left + (points[k].getCurrentState().x + 0.5f) * slot;
				float y = y(points[k].getCurrentState().getDoubleY(), low, high, plot);
				if (k == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			line(colorOf(s.brush, Color.GRAY), ls.lineThickness);
			canvas.drawPath(path, stroke);
			NChartMarker marker = ls.getMarker();
			for (NChartPoint p : points) {
				float x = plot.left + (p.getCurrentState().x + 0.5f) * slot;
				float y = y(p.getCurrentState().getDoubleY(), low, high, plot);
				float r = (marker == null ? 0 : marker.size * dp / 2);
				if (r > 0) {
					fill.setColor(colorOf(marker.brush, colorOf(s.brush, Color.GRAY)));
					canvas.drawCircle(x, y, r, fill);
				}
				float touch = Math.max(r, 12 * dp);
				hits.add(new Hit(p, new RectF(x - touch, y - touch, x + touch, y + touch)));
				anchors.put(p, new RectF(x, y - r, x, y - r));
			}
		}

		// border, ticks, tick labels and captions
		if (cs.borderThickness > 0) {
			line(cs.borderColor, cs.borderThickness);
			canvas.drawRect(plot, stroke);
		}
		yText.setTextAlign(Paint.Align.RIGHT);
		for (double v = low; v <= high + step / 2; v += step) {
			float y = y(v, low, high, plot);
			tick(canvas, yAxis.getMajorTicks(), plot.left, y, false);
			if (v + step / 2 < high) {
				tick(canvas, yAxis.getMinorTicks(), plot.left, y(v + step / 2, low, high, plot), false);
			}
			if (yAxis.labelsVisible) {
				canvas.drawText(yAxis.valueToString(v), plot.left - outer(yAxis.getMajorTicks()) - gap, y + lineHeight(yText) / 2 - yText.descent(), yText);
			}
		}
		xText.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			float x = plot.left + (i + 0.5f) * slot;
			tick(canvas, xAxis.getMajorTicks(), x, plot.bottom, true);
			tick(canvas, xAxis.getMinorTicks(), plot.left + i * slot, plot.bottom, true);
			if (xAxis.labelsVisible) {
				String label = xAxis.ticks != null && i < xAxis.ticks.length ? xAxis.ticks[i] : String.valueOf(i);
				canvas.drawText(label == null ? "" : label, x, baseline(xText, plot.bottom + outer(xAxis.getMajorTicks()) + gap, lineHeight(xText)), xText);
			}
		}
		if (hasText(xAxis.name)) {
			xCaption.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(xAxis.name, plot.centerX(), baseline(xCaption, area.bottom - lineHeight(xCaption), lineHeight(xCaption)), xCaption);
		}
		if (hasText(yAxis.name)) {
			yCaption.setTextAlign(Paint.Align.CENTER);
			canvas.save();
			canvas.rotate(-90, area.left, plot.centerY());
			canvas.drawText(yAxis.name, area.left, baseline(yCaption, plot.centerY(), lineHeight(yCaption)), yCaption);
			canvas.restore();
		}
	}

	private float y(double value, double low, double high, RectF plot) {
		return (float) (plot.bottom - (value - low) / (high - low) * plot.height());
	}

	private static double niceStep(double rough) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
		double f = rough / magnitude;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * magnitude;
	}

	private float outer(NChartAxisTick tick) {
		return tick.thickness > 0 && tick.type != NChartAxisTickType.Inner ? tick.length * dp : 0;
	}

	/**
	 * A tick on the X axis (horizontal) or the Y axis at x, y; outer ticks point away from the plot.
	 */
	private void tick(Canvas canvas, NChartAxisTick tick, float x, float y, boolean horizontal) {
		if (tick.thickness <= 0 || tick.length <= 0) {
			return;
		}
		float out = tick.type == NChartAxisTickType.Inner ? 0 : tick.length * dp;
		float in = tick.type == NChartAxisTickType.Outer ? 0 : tick.length * dp;
		line(tick.color, tick.thickness);
		if (horizontal) {
			canvas.drawLine(x, y - in, x, y + out, stroke);
		} else {
			canvas.drawLine(x - out, y, x + in, y, stroke);
		}
	}

	/**
	 * With drawIn3D, this stub only fakes depth: it draws a darker shadow shape behind the bar's
	 * top and right edges, offset by d = min(30% of the bar width, 8 dp). NChart3D itself renders
	 * 3D charts with OpenGL.
	 */
	private void depth(Canvas canvas, RectF bar, int color) {
		float d = Math.min(bar.width() * 0.3f, 8 * dp);
		Path side = new Path();
		side.moveTo(bar.left, bar.top);
		side.lineTo(bar.left + d, bar.top - d);
		side.lineTo(bar.right + d, bar.top - d);
		side.lineTo(bar.right + d, bar.bottom - d);
		side.lineTo(bar.right, bar.bottom);
		side.lineTo(bar.right, bar.top);
		side.close();
		fill.setColor(darker(color));
		canvas.drawPath(side, fill);
	}

	// ---- pie ----

	private void pie(Canvas canvas, RectF area) {
		double total = 0;
		for (NChartSeries s : chart.series) {
			for (NChartPoint p : s.getPoints()) {
				total += Math.max(0, p.getCurrentState().getValue());
			}
		}
		if (total <= 0) {
			return;
		}
		float r = Math.min(area.width(), area.height()) / 2 * 0.8f * chart.zoom;
		float hole = r * Math.max(0, Math.min(1, chart.pieSettings.holeRatio));
		float start = -90;
		for (NChartSeries s : chart.series) {
			for (NChartPoint p : s.getPoints()) {
				double v = Math.max(0, p.getCurrentState().getValue());
				float sweep = (float) (v / total * 360);
				double mid = Math.toRadians(start + sweep / 2);
				float shift = p.highlighted ? p.highlightShift * r : 0;
				float cx = area.centerX() + (float) Math.cos(mid) * shift;
				float cy = area.centerY() + (float) Math.sin(mid) * shift;
				int color = colorOf(p.getCurrentState().brush, colorOf(s.brush, Color.GRAY));
				RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
				if (chart.drawIn3D) {
					fill.setColor(darker(color));
					canvas.drawArc(new RectF(oval.left, oval.top + r * 0.08f, oval.right, oval.bottom + r * 0.08f), start, sweep, true, fill);
				}
				fill.setColor(color);
				canvas.drawArc(oval, start, sweep, true, fill);
				if (s instanceof NChartPieSeries && ((NChartPieSeries) s).borderThickness > 0) {
					line(colorOf(chart.getBackground(), Color.WHITE), ((NChartPieSeries) s).borderThickness);
					canvas.drawArc(oval, start, sweep, true, stroke);
				}
				if (hole > 0) {
					fill.setColor(colorOf(chart.getBackground(), Color.WHITE));
					canvas.drawCircle(cx, cy, hole, fill);
				}
				hits.add(new Hit(p, cx, cy, r, hole, start, sweep));
				float ax = cx + (float) Math.cos(mid) * (r + hole) * 0.55f;
				float ay = cy + (float) Math.sin(mid) * (r + hole) * 0.55f;
				anchors.put(p, new RectF(ax, ay, ax, ay));
				start += sweep;
			}
		}
	}

	// ---- labels and tooltips ----

	/**
	 * Draws a visible tooltip or label with text above its anchor, or over its middle when it is
	 * centred vertically, kept inside the view.
	 */
	private void box(Canvas canvas, NChartTooltip tip, RectF anchor, int width, int height) {
		if (tip == null || !tip.isVisible() || tip.getText() == null || tip.getText().length() == 0) {
			return;
		}
		Paint paint = text(tip.getFont(), tip.getTextColor());
		String[] textLines = tip.getText().split("\n");
		float textWidth = 0;
		for (String l : textLines) {
			textWidth = Math.max(textWidth, paint.measureText(l));
		}
		NChartMargin pad = tip.padding;
		float w = textWidth + (pad.left + pad.right) * dp;
		float h = textLines.length * lineHeight(paint) + (pad.top + pad.bottom) * dp;
		boolean centred = tip.getVerticalAlignment() == NChartTooltipVerticalAlignment.Center;
		boolean arrow = tip.getDefaultArrowOrientation() != NChartTooltipArrowOrientation.None && !centred;
		float arrowSize = arrow ? 6 * dp : 2 * dp;
		float left = Math.max(0, Math.min(width - w, anchor.centerX() - w / 2));
		float top = centred ? anchor.centerY() - h / 2 : anchor.top - arrowSize - h;
		top = Math.max(0, Math.min(height - h, top));
		RectF rect = new RectF(left, top, left + w, top + h);
		float radius = tip.borderRadius * dp;
		if (tip.getBackground() != null) {
			fill.setColor(colorOf(tip.getBackground(), Color.WHITE));
			canvas.drawRoundRect(rect, radius, radius, fill);
			if (arrow) {
				Path path = new Path();
				path.moveTo(anchor.centerX() - arrowSize, rect.bottom);
				path.lineTo(anchor.centerX(), rect.bottom + arrowSize);
				path.lineTo(anchor.centerX() + arrowSize, rect.bottom);
				path.close();
				canvas.drawPath(path, fill);
			}
		}
		if (tip.borderThickness > 0 && Color.alpha(tip.borderColor) > 0) {
			line(tip.borderColor, tip.borderThickness);
			canvas.drawRoundRect(rect, radius, radius, stroke);
		}
		float y = top + pad.top * dp;
		for (String l : textLines) {
			canvas.drawText(l, left + pad.left * dp, baseline(paint, y, lineHeight(paint)), paint);
			y += lineHeight(paint);
		}
	}

	// ---- helpers ----

	private Paint text(NChartFont font, int color) {
		Paint paint = new Paint(fill.getFlags());
		paint.setTypeface(font.typeface());
		paint.setTextSize((font.getSize() > 0 ? font.getSize() : 12) * sp);
		paint.setColor(color);
		return paint;
	}

	private static float lineHeight(Paint paint) {
		return paint.descent() - paint.ascent();
	}

	private static float baseline(Paint paint, float top, float height) {
		return top + (height - lineHeight(paint)) / 2 - paint.ascent();
	}

	private void line(int color, float thickness) {
		stroke.setColor(color);
		stroke.setStrokeWidth(thickness * dp);
		stroke.setAlpha(thickness > 0 ? Color.alpha(color) : 0);
	}

	private static boolean hasText(String text) {
		return text != null && text.length() > 0;
	}

	private static int colorOf(NChartBrush brush, int fallback) {
		return brush == null ? fallback : brush.paintColor();
	}

	private static int darker(int color) {
		return Color.argb(Color.alpha(color), Color.red(color) * 3 / 5, Color.green(color) * 3 / 5, Color.blue(color) * 3 / 5);
	}

	/**
	 * Where a point was drawn: a rectangle, or a pie slice between two angles.
	 */
	static final class Hit {
		final NChartPoint point;
		private final RectF rect;
		private final float cx, cy, r, hole, start, sweep;

		Hit(NChartPoint point, RectF rect) {
			this.point = point;
			this.rect = rect;
			cx = cy = r = hole = start = sweep = 0;
		}

		Hit(NChartPoint point, float cx, float cy, float r, float hole, float start, float sweep) {
			this.point = point;
			this.rect = null;
			this.cx = cx;
			this.cy = cy;
			this.r = r;
			this.hole = hole;
			this.start = start;
			this.sweep = sweep;
		}

		boolean contains(float x, float y) {
			if (rect != null) {
				return rect.contains(x, y);
			}
			double d = Math.hypot(x - cx, y - cy);
			double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
			return d <= r && d >= hole && ((angle - start) % 360 + 360) % 360 < sweep;
		}
	}
}
