/*
 * Adapts ChartContext's font-size conversion to UtilityManager.getFlexFontSize, passing null as
 * the second argument for every size.
 */
package com.quaberix.flexcoder2.items.chart;

import com.quaberix.flexcoder2.managers.UtilityManager;

public class DefaultFlexFontSizeConverTer implements ChartContext.FontSizeToFlexFontSizeConverter {
    @Override
    public int toFlexFontSize(int desktopFontSize) {
        return UtilityManager.getFlexFontSize(desktopFontSize,null);
    }
}
