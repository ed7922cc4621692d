// Stand-in for GraphView 3.x (com.jjoe64.graphview.GraphView): only 4.x is served, with another API.
// A View that draws its series scaled to the x range of their data and to the y range of their data
// (or the manual bounds), with the title, the vertical labels top to bottom and the horizontal labels
// left to right, each label on a grid line.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	// region GraphViewData
	/** One point of a series. */
	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}
	// endregion

	// region Variáveis
	private final String title;
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] horizontalLabels, verticalLabels;
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;
	// area of the chart and data range of the current drawing, read by x() and y()
	private float left, top, width, height;
	private double minX, diffX, minY, diffY;
	// endregion

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// region API
	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels;
		invalidate();
	}

	public void setVerticalLabels(String[] verticalLabels) {
		this.verticalLabels = verticalLabels;
		invalidate();
	}

	/** The chart is always drawn whole: there is no touch zoom or scroll to switch on. */
	public void setScalable(boolean scalable) {
	}

	/** Fixes the y axis from min (bottom) to max (top) instead of the data's range. */
	public void setManualYAxisBounds(double max, double min) {
		manualMaxY = max;
		manualMinY = min;
		manualYAxis = true;
		invalidate();
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	public List<GraphViewSeries> getSeries() {
		return series;
	}
	// endregion

	// region Desenho
	/** Draws one series, with paint already set to its colour and thickness. */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint);

	protected float x(double valueX) {
		return left + (float) ((valueX - minX) / diffX) * width;
	}

	protected float y(double valueY) {
		return top + height - (float) ((valueY - minY) / diffY) * height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = graphViewStyle.getTextSize();
		float lineHeight = textSize * 1.2f;
		int linhas = 1;
		if (horizontalLabels != null)
			for (String label : horizontalLabels)
				linhas = Math.max(linhas, label.split("\n").length);
		left = graphViewStyle.getVerticalLabelsWidth();
		top = title.length() > 0 ? lineHeight * 2 : lineHeight;
		width = getWidth() - textSize * 2 - left;
		height = getHeight() - lineHeight * linhas - textSize / 2 - top;

		paint.setTextSize(textSize);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		if (title.length() > 0)
			canvas.drawText(title, getWidth() / 2f, lineHeight, paint);
		if (verticalLabels != null)
			for (int i = 0; i < verticalLabels.length; i++) {
				float y = top + height * posicao(i, verticalLabels.length);
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(left, y, left + width, y, paint);
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(verticalLabels[i], 0, y + textSize / 3, paint);
			}
		if (horizontalLabels != null)
			for (int i = 0; i < horizontalLabels.length; i++) {
				float x = left + width * posicao(i, horizontalLabels.length);
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(x, top, x, top + height, paint);
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(Paint.Align.CENTER);
				String[] partes = horizontalLabels[i].split("\n");
				for (int l = 0; l < partes.length; l++)
					canvas.drawText(partes[l], x, top + height + lineHeight * (l + 1), paint);
			}

		// x and y ranges of all series; the manual bounds replace the y range
		minX = minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		if (manualYAxis) {
			minY = manualMinY;
			maxY = manualMaxY;
		}
		diffX = maxX > minX ? maxX - minX : 1;
		diffY = maxY > minY ? maxY - minY : 1;

		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (GraphViewSeries s : series) {
			paint.setColor(s.getStyle().color);
			paint.setStrokeWidth(s.getStyle().thickness);
			drawSeries(canvas, s.values, paint);
		}
		canvas.restore();
	}

	/** Place of label i of n along its axis, from 0 to 1. */
	private static float posicao(int i, int n) {
		return n > 1 ? i / (float) (n - 1) : 0;
	}
	// endregion
}
