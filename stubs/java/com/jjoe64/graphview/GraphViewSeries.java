// Stand-in for GraphView 3.x (com.jjoe64.graphview.GraphViewSeries): the points of one series and
// the style it is drawn with.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

public class GraphViewSeries {

	/** Colour and line thickness (px) of a series. */
	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
		public int thickness = 3;
	}

	final GraphViewData[] values;
	private final GraphViewSeriesStyle style = new GraphViewSeriesStyle();

	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}
}
