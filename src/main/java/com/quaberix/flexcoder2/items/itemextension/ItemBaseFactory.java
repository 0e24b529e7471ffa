/*
 * Maps a chart model to its matching view by checking its runtime type in turn: pie, then bar,
 * then line. The first match wins.
 */
package com.quaberix.flexcoder2.items.itemextension;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.chart.BarChartView;
import com.quaberix.flexcoder2.items.chart.LineChartView;
import com.quaberix.flexcoder2.items.chart.PieChartView;
import com.weltetor.core.ModelBase;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.LineChartModel;
import com.weltetor.core.model.chart.PieChartModel;

public class ItemBaseFactory 
{
	public static ItemBase createItembase
	(
			ModelBase model, 
			Page parent,
			int id, 
			Context context
	)
	{
		if(model instanceof PieChartModel)
		return new PieChartView((PieChartModel)model, id, parent, context);
		
		if(model instanceof BarChartModel)
		return new BarChartView((BarChartModel)model, id, parent, context);
		
		if(model instanceof LineChartModel)
		return new LineChartView((LineChartModel)model, id, parent, context);
		// Any other model type ends here with a RuntimeException. A null model matches no
		// instanceof test and fails in toString with a NullPointerException instead.
		throw new RuntimeException("No Implementation exist for given model:"+model.toString());
	}
}
