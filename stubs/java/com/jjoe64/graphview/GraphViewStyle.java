// Stand-in for GraphView 3.x (com.jjoe64.graphview.GraphViewStyle): the label text size and the
// width of the vertical labels' column, both in px.
package com.jjoe64.graphview;

public class GraphViewStyle {

	private float textSize = 20;
	private int verticalLabelsWidth = 60;

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getVerticalLabelsWidth() {
		return verticalLabelsWidth;
	}

	public void setVerticalLabelsWidth(int verticalLabelsWidth) {
		this.verticalLabelsWidth = verticalLabelsWidth;
	}
}
