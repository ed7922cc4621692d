/*
 * Stand-in for android-maps-utils' IconGenerator: draws its content view (by default a text view)
 * over its background into a Bitmap.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {

	private final FrameLayout container;
	private View conteudo;

	public IconGenerator(Context context) {
		container = new FrameLayout(context);
		setContentView(new TextView(context));
	}

	public void setContentView(View contentView) {
		container.removeAllViews();
		container.addView(contentView);
		conteudo = contentView;
	}

	public void setBackground(Drawable background) {
		container.setBackground(background);
	}

	/**
	 * The text goes into the content when it is a text view.
	 */
	public Bitmap makeIcon(CharSequence text) {
		if (conteudo instanceof TextView)
			((TextView) conteudo).setText(text);
		return makeIcon();
	}

	/**
	 * Measures the content at its natural size (at least the background's) and draws it.
	 */
	public Bitmap makeIcon() {
		int livre = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(livre, livre);
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
		Bitmap icone = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(icone));
		return icone;
	}
}
