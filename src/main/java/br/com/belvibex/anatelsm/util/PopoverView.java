package br.com.belvibex.anatelsm.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

/**
 * A text balloon laid over a root view, with a triangle pointing at the view that opened it. A tap
 * outside the balloon or on its close label removes it.
 */
public class PopoverView extends FrameLayout implements View.OnClickListener {
	private final View balao;
	private final Path seta = new Path();
	private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int tamanhoSeta;
	private Point tamanho;

	@SuppressWarnings("deprecation")
	public PopoverView(Context context, int layout, String texto) {
		super(context);
		balao = LayoutInflater.from(context).inflate(layout, this, false);
		((TextView) balao.findViewById(R.id.text)).setText(texto);
		balao.findViewById(R.id.btn_close).setOnClickListener(this);
		// Taps inside the balloon stop there and do not reach this view's close listener.
		balao.setClickable(true);
		addView(balao);
		setOnClickListener(this);
		tamanhoSeta = getResources().getDimensionPixelSize(R.dimen.popover_seta);
		pintura.setColor(getResources().getColor(R.color.popover_fundo));
		setWillNotDraw(false);
	}

	/**
	 * Width and height of the balloon, in pixels.
	 */
	public void setContentSizeForViewInPopover(Point tamanho) {
		this.tamanho = tamanho;
	}

	/**
	 * The view's bounds in window coordinates.
	 */
	public static Rect getFrameForView(View view) {
		int[] local = new int[2];
		view.getLocationInWindow(local);
		return new Rect(local[0], local[1], local[0] + view.getWidth(), local[1] + view.getHeight());
	}

	/**
	 * Adds the popover over raiz with the balloon centred on ancora (window coordinates) and kept
	 * inside raiz. Bit 1 of direcoes allows the balloon below the anchor, bit 2 above it; with both,
	 * it goes below when it fits there. animado fades it in.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup raiz, Rect ancora, int direcoes, boolean animado) {
		// Converts the anchor to the area this view will fill: raiz inside its padding.
		int[] local = new int[2];
		raiz.getLocationInWindow(local);
		ancora.offset(-local[0] - raiz.getPaddingLeft(), -local[1] - raiz.getPaddingTop());
		int largura = raiz.getWidth() - raiz.getPaddingLeft() - raiz.getPaddingRight();
		int altura = raiz.getHeight() - raiz.getPaddingTop() - raiz.getPaddingBottom();

		int x = Math.max(0, Math.min(ancora.centerX() - tamanho.x / 2, largura - tamanho.x));
		boolean abaixo = (direcoes & 1) != 0
				&& ((direcoes & 2) == 0 || ancora.bottom + tamanhoSeta + tamanho.y <= altura);
		int y = abaixo ? ancora.bottom + tamanhoSeta : ancora.top - tamanhoSeta - tamanho.y;
		y = Math.max(0, Math.min(y, altura - tamanho.y));

		LayoutParams params = new LayoutParams(tamanho.x, tamanho.y);
		params.leftMargin = x;
		params.topMargin = y;
		balao.setLayoutParams(params);

		// The triangle's tip touches the anchor and its base lies on the balloon's near edge.
		int baseX = Math.max(x + tamanhoSeta, Math.min(ancora.centerX(), x + tamanho.x - tamanhoSeta));
		int baseY = abaixo ? y : y + tamanho.y;
		seta.reset();
		seta.moveTo(ancora.centerX(), abaixo ? ancora.bottom : ancora.top);
		seta.lineTo(baseX - tamanhoSeta, baseY);
		seta.lineTo(baseX + tamanhoSeta, baseY);
		seta.close();

		raiz.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (animado) {
			AlphaAnimation animacao = new AlphaAnimation(0, 1);
			animacao.setDuration(200);
			startAnimation(animacao);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(seta, pintura);
	}

	/**
	 * Close label or a tap outside the balloon: removes the popover from its root.
	 */
	public void onClick(View view) {
		((ViewGroup) getParent()).removeView(this);
	}
}
