/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

public enum NChartLegendBlockAlignment {
	TopRight, TopCenter, TopLeft, CenterRight, CenterCenter, CenterLeft, BottomRight, BottomCenter, BottomLeft, Top, Left, Right, Bottom
}
