/*
 * Builds one list row per ItemPrestador, showing its logo and its availability figure as a colored
 * bar with a percentage label, and wires two click behaviors onto each row. getView scales the
 * availability to a 0–10000 range that the progress bar and two disabled seek bars share. It picks
 * the bar color through getCorAcesso and draws the label into a bitmap with writeOnDrawable. Click
 * data travels through view tags: the logo and map button carry the row position, and the bar
 * layout carries the popover message. The popover listener looks up its root layout in the View
 * given to the constructor, and it needs the context to be an Activity.
 */
package br.com.belvibex.anatelsm.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.util.ItemPrestador;
import br.com.belvibex.anatelsm.util.PopoverView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ListAdapterDisp extends BaseAdapter {

	private Context		context;
	private List<ItemPrestador>	lista;
	/**
	 * Screen view passed in by the caller; the popover listener searches this view, not the row,
	 * for its root layout.
	 */
	View				view;

	public ListAdapterDisp(Context context, List<ItemPrestador> lista,
	                       View view) {
		this.context = context;
		this.lista = lista;
		this.view = view;

	}

	@Override
	public int getCount() {
		return this.lista.size();
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller has to trigger
	 * the redraw.
	 */
	public void setLista(List<ItemPrestador> lista) {
		this.lista = lista;
	}

	@Override
	public Object getItem(int position) {
		return this.lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemPrestador prest = this.lista.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so the ViewHolder
		// below only groups this call's lookups and is never attached to the view.
		View view = inflater.inflate(R.layout.item_prestador_disp, parent,
				false);

		ViewHolder holder = new ViewHolder();
		holder.imgPrestador = view
				.findViewById(R.id.item_prestador_dados_voz_img);
		holder.laytBarrasAcesso = view
				.findViewById(R.id.item_prestador_dados_voz_lay_barras_acesso);
		holder.sekPorc1 = view
				.findViewById(R.id.item_prestador_dados_voz_sek_porc1);
		holder.sekSeta1 = view
				.findViewById(R.id.item_prestador_dados_voz_sek_seta1);
		holder.barValor1 = view
				.findViewById(R.id.item_prestador_dados_voz_bar_valor1);
		holder.btnMapa = view.findViewById(R.id.item_prestador_dados_voz_btn_mapa);

		holder.imgPrestador.setImageDrawable(prest.getLogo(this.context));
		// The position tag is how the shared click listener finds the ItemPrestador behind the
		// logo or the map button.
		holder.imgPrestador.setTag(position);
		holder.imgPrestador.setOnClickListener(this.OnClickListenerPrestadorVoz);

		String			mesPorExtenso = "";
		SimpleDateFormat	sdf = null;
		try {
			// getMonth is read as "year/month" with a 1-based month, so a month part of "3" sets
			// MONTH to 2. A missing part or a non-number lands in the catch, and the message falls
			// back to the generic municipality phrase.
			String[] x = prest.getMonth().split("/");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(x[0]));
			// Day 1 keeps a short month from rolling over into the next one.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, (Integer.parseInt(x[1]) - 1));
			// "MMMM" gives the full month name in the device's default locale.
			sdf = new SimpleDateFormat("MMMM");
			mesPorExtenso = sdf.format(c.getTime());
			mesPorExtenso = " no mês de " + sdf.format(c.getTime()) + " de "
					+ c.get(Calendar.YEAR) + ".";
		} catch (Exception e) {
			e.printStackTrace();
			mesPorExtenso = " neste município.";
		}
		holder.laytBarrasAcesso
				.setOnClickListener(this.listenerPopoverVoz);
		// Zero availability counts as "not measured": the popover gets a different message, and
		// the labels are hidden further down.
		if (prest.getDisponibilidade() == 0) {
			holder.laytBarrasAcesso
					.setTag("Não houve medição do indicador de disponibilidade para "
							+ prest.getNomeFantasia() + ", no período.");
		} else {
			holder.laytBarrasAcesso
					.setTag("A "
							+ prest.getNomeFantasia()
							+ " atingiu  "
							+ prest.getDisponibilidade()
							+ "% no indicador de disponibilidade, "
							+ mesPorExtenso);
		}
		// Multiplying by 100 keeps two decimals in the int progress, so 97.53 becomes 9753 out of
		// the max of 10000. Values above 100 give progress past the max.
		int p1 = (int) (prest.getDisponibilidade() * 100);
		holder.sekPorc1.setEnabled(false);
		holder.sekSeta1.setEnabled(false);
		holder.barValor1.setMax(10000);
		holder.barValor1.setProgress(p1);
		holder.barValor1.setProgressDrawable(this.context.getResources()
				.getDrawable(this.getCorAcesso(prest.getDisponibilidade())));
		if (p1 == 0) {
			holder.sekPorc1.setVisibility(SeekBar.INVISIBLE);
			holder.sekSeta1.setVisibility(SeekBar.INVISIBLE);
		} else {
			holder.sekPorc1.setMax(10000);
			holder.sekPorc1.setProgress(p1);
			String	perc = "100";
			int	align = 1;
			// Values of 100 or more print as "100"; lower values use two decimals with the
			// locale's decimal separator.
			if (prest.getDisponibilidade() < 100) {
				perc = new DecimalFormat("0.00").format(prest
						.getDisponibilidade());
			}
			// Below 2500 (25%) the label uses align 0, which writeOnDrawable draws against the
			// bitmap's right edge. Above 7500 it uses align 2, drawn against the left edge, and
			// anything in between is centered.
			if (p1 < 2500) {
				align = 0;
			} else if (p1 > 7500) {
				align = 2;
			}
			Drawable d = this.writeOnDrawable(perc + "%", align);
			holder.sekPorc1.setThumb(d);
			holder.sekSeta1.setMax(10000);
			holder.sekSeta1.setProgress(p1);
			// The over-limit image is shown only for values strictly above 100; it is looked up in
			// this row's view.
			if (prest.getDisponibilidade() > 100) {
				ImageView img = (ImageView) view
						.findViewById(R.id.item_prestador_dados_voz_img_over1);
				img.setVisibility(ImageView.VISIBLE);
			}
		}
		holder.btnMapa.setTag(position);
		holder.btnMapa.setOnClickListener(this.OnClickListenerPrestadorVoz);

		return view;
	}

	/**
	 * Renders black 20dp text onto a transparent 100dp by 28dp bitmap that becomes the seek bar
	 * thumb. At density 2 the bitmap is 200 by 56 pixels and the text size is 40 pixels.
	 */
	private BitmapDrawable writeOnDrawable(String text, int align) {
		BitmapDrawable		bm = null;
		DisplayMetrics		metrics = this.context.getResources()
				.getDisplayMetrics();
		float			fpixels = 20;
		float			w = ((100 * metrics.density) + 0.5f);
		float			h = (28 * metrics.density) + 0.5f;
		Bitmap			bitmap = Bitmap
				.createBitmap((int) w, (int) h, Config.ARGB_8888);
		Paint			paint = new Paint();
		paint.setAntiAlias(true);
		Typeface		tf = Typeface.DEFAULT;
		paint.setTypeface(tf);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		int pixels = (int) ((fpixels * metrics.density) + 0.5f);
		paint.setTextSize(pixels);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int textHeight = bounds.bottom + bounds.height();
		int widhtText = bounds.left + bounds.width();
		float mx = bitmap.getWidth();
		// The baseline sits at half of the bitmap height plus the textHeight figure computed
		// above.
		float my = (bitmap.getHeight() + textHeight) / 2f;
		float xText = 0;
		// align 0 puts the text flush with the right edge, align 2 flush with the left edge, and
		// any other value centers it.
		if (align == 0) {
			xText = mx - widhtText;
		} else if (align == 2) {
			xText = 0;
		} else {
			xText = (mx - widhtText) / 2;
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, xText, my, paint);
		bm = new BitmapDrawable(bitmap);
		return bm;
	}

	/**
	 * Maps availability to a bar drawable: 95 and up is green, 85 up to just under 95 is yellow,
	 * and anything lower, including 0, is red. For example, 90 gives yellow.
	 */
	private int getCorAcesso(double acesso) {
		if (acesso >= 95) {
			return R.drawable.barra_verde;
		} else if (acesso >= 85) {
			return R.drawable.barra_amarelo;
		} else {
			return R.drawable.barra_vermelho;
		}
	}

	/**
	 * Shared by the logo and the map button. It reads the position tag and opens the map screen
	 * only when the context is a MenuGeneral; otherwise the click does nothing.
	 */
	private OnClickListener OnClickListenerPrestadorVoz = new
			OnClickListener() {

				@Override
				public void onClick(View v) {
					ItemPrestador prest = ListAdapterDisp.this.lista
							.get((Integer) v.getTag());
					Context ctx = (ListAdapterDisp.this.context);
					if (ctx instanceof MenuGeneral) {
						((MenuGeneral) ctx).opemTelaMapa(prest.getNomeFantasia());
					}
				}
			};
	/**
	 * Shows the clicked bar layout's tag text in a popover inside the root layout of the
	 * constructor's view. Width is 60% of the display width, and height is 35% of that width for
	 * text under 130 characters, 42% otherwise. A 1080-pixel display with short text gives 648 by
	 * 226.
	 */
	private OnClickListener		listenerPopoverVoz = new OnClickListener() {

		@Override
		public void onClick(View view) {
			RelativeLayout laytRoot = (RelativeLayout) ListAdapterDisp.this.view
					.findViewById(R.id.menu_item_prestadoras_voz_root);

			// This cast requires the context to be an Activity.
			Display display = ((Activity) ListAdapterDisp.this.context)
					.getWindowManager().getDefaultDisplay();
			int stWidth = display.getWidth();
			int percent = 42;
			if (((String) view.getTag()).length() < 130) {
				percent = 35;
			}
			int widht = (stWidth * 60) / 100;
			int height = (percent * widht) / 100;

			PopoverView ppView = new PopoverView(
					ListAdapterDisp.this.context, R.layout.popover_view,
					(String) view.getTag());
			ppView.setContentSizeForViewInPopover(new Point(widht, height));

			ppView.showPopoverFromRectInViewGroup(laytRoot,
					PopoverView.getFrameForView(view),
					3, true);
		}
	};

	class ViewHolder {

		ImageView		imgPrestador;
		RelativeLayout	laytBarrasAcesso;
		SeekBar			sekPorc1;
		SeekBar			sekSeta1;
		ProgressBar		barValor1;
		ImageView		btnMapa;

	}

}
