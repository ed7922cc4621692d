// Stand-in for GraphView 3.x (com.jjoe64.graphview.LineGraphView): a GraphView that joins the
// points of each series with straight lines.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint) {
		for (int i = 1; i < values.length; i++)
			canvas.drawLine(x(values[i - 1].valueX), y(values[i - 1].valueY), x(values[i].valueX), y(values[i].valueY), paint);
	}
}
