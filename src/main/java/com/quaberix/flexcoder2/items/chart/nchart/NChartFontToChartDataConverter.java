/*
 * Turns an NChartFont into ChartFontData with its name, a style name and an integer size. The cast
 * truncates the size, so 12.7 becomes 12.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartFont;
import com.quaberix.flexcoder2.items.chart.ChartFontData;

/**
 * Adapter class for converting NChartFont to ChartFontData
 * 
 */
public class NChartFontToChartDataConverter {
	private NChartFont font;
	
	
	public NChartFontToChartDataConverter(NChartFont font) {
		super();
		this.font = font;
	}


	public ChartFontData convert(){
		return new ChartFontData(font.getName(), getStyle(font.getStyle()), (int) font.getSize());
	}
	
	/**
	 * Maps the four NChartFont style constants to names. Any other value throws RuntimeException,
	 * so the font must use one of those styles.
	 */
	private String getStyle(int v){
		
		if(v == NChartFont.STYLE_BOLD){
			return "BOLD";
		} else if(v == NChartFont.STYLE_BOLD_ITALIC){
			return "BOLD_ITALIC";
		}else if(v == NChartFont.STYLE_NORMAL){
			return "NORMAL";
		}else if(v == NChartFont.STYLE_ITALIC){
			return "ITALIC";
		}else {
			throw new RuntimeException("Given font style is not valid:" + v);
		}
	}
}
