/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * The legend: one entry per series that has a name, at the block alignment.
 */
public class NChartLegend extends NChartTextElement {
	NChartLegendContentAlignment contentAlignment = NChartLegendContentAlignment.Left;
	NChartLegendBlockAlignment blockAlignment = NChartLegendBlockAlignment.Bottom;

	public void setContentAlignment(NChartLegendContentAlignment contentAlignment) {
		this.contentAlignment = contentAlignment;
	}

	public void setBlockAlignment(NChartLegendBlockAlignment blockAlignment) {
		this.blockAlignment = blockAlignment;
	}
}
