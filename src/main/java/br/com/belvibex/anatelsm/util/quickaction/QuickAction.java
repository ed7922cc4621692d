package br.com.belvibex.anatelsm.util.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import br.com.belvibex.anatelsm.R;

/**
 * Popup of toggle items shown under an anchor view. A click on an item flips it and reports its
 * position; the popup stays open for more choices and closes on a tap outside it.
 */
abstract class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	private final PopupWindow janela;
	private final View raiz;
	/** The item views, one per added item, in order. */
	protected final ViewGroup tracks;
	private OnActionItemClickListener listener;
	private int animStyle;

	QuickAction(Context context, int layout) {
		raiz = LayoutInflater.from(context).inflate(layout, null);
		tracks = (ViewGroup) raiz.findViewById(R.id.tracks);
		janela = new PopupWindow(raiz, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is what lets a touch outside the window dismiss it.
		janela.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		janela.setOutsideTouchable(true);
	}

	/**
	 * Inflates an item view into tracks; a click on it flips that item and calls the listener.
	 */
	protected View adicionarView(int layout) {
		final int pos = tracks.getChildCount();
		View view = LayoutInflater.from(tracks.getContext()).inflate(layout, tracks, false);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alternar(pos);
				if (listener != null)
					listener.onItemClick(pos);
			}
		});
		tracks.addView(view);
		return view;
	}

	/** Flips the item at pos and redraws its view. */
	protected abstract void alternar(int pos);

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Style 3 grows the popup from its top centre; any other value shows it without animation.
	 * It applies from the next show.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/** Shows the popup centred under the anchor. */
	public void show(View anchor) {
		janela.setAnimationStyle(animStyle == 3 ? R.style.Animations_PopDownMenu_Center : 0);
		raiz.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		janela.showAsDropDown(anchor, (anchor.getWidth() - raiz.getMeasuredWidth()) / 2, 0);
	}
}
