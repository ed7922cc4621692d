/*
 * Adapter that renders each operator's data-network quality, showing an access percentage and a
 * drop percentage as coloured bars with a floating percentage label. TYPE picks the technology
 * whose values are shown. Every getView call inflates a fresh row without recycling, so no widget
 * state carries over between positions. Both bar layouts get a sentence built from the two values
 * and the measured month, which listenerPopoverDados shows in a popover. The logo and map button
 * carry the row position so the map screen can be opened for that operator.
 */
package br.com.belvibex.anatelsm.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ListaAdapterPrestadorDados extends BaseAdapter {
	class ViewHolder {
		ImageView imgPrestador;
		RelativeLayout laytBarrasAcesso;
		RelativeLayout laytBarrasQueda;
		SeekBar sekPorc1;
		SeekBar sekSeta1;
		ProgressBar barValor1;
		ProgressBar barValor2;
		SeekBar sekPorc2;
		SeekBar sekSeta2;
		ImageView btnMapa;
	}

	/**
	 * Read by getConexaoDados and getDesconexaoDados: 2, 3 and 4 select the per-technology values,
	 * and any other value selects the overall ones.
	 */
	int TYPE;
	private Context context;
	private List<ItemPrestador> lista;
	View view;

	public ListaAdapterPrestadorDados(Context context, List<ItemPrestador> lista, View view, int type) {
		this.context = context;
		this.lista = lista;
		this.view = view;
		this.TYPE = type;
	}

	public int getCount() {
		return lista.size();
	}

	public void setLista(List<ItemPrestador> lista) {
		this.lista = lista;
	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ItemPrestador p = lista.get(i);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		// The convertView argument is ignored and the holder is never stored as a tag, so each
		// call pays for a full inflate and lookup.
		view = inflater.inflate(R.layout.item_prestador_dados_voz2, viewGroup, false);

		holder = new ViewHolder();
		holder.imgPrestador = (ImageView) view.findViewById(R.id.item_prestador_dados_voz_img);
		holder.laytBarrasAcesso = (RelativeLayout) view.findViewById(R.id.item_prestador_dados_voz_lay_barras_acesso);
		holder.laytBarrasQueda = (RelativeLayout) view.findViewById(R.id.item_prestador_dados_voz_lay_barras_queda);
		holder.sekPorc1 = (SeekBar) view.findViewById(R.id.item_prestador_dados_voz_sek_porc1);
		holder.sekSeta1 = (SeekBar) view.findViewById(R.id.item_prestador_dados_voz_sek_seta1);
		holder.barValor1 = (ProgressBar) view.findViewById(R.id.item_prestador_dados_voz_bar_valor1);
		holder.barValor2 = (ProgressBar) view.findViewById(R.id.item_prestador_dados_voz_bar_valor2);
		holder.sekPorc2 = (SeekBar) view.findViewById(R.id.item_prestador_dados_voz_sek_porc2);
		holder.sekSeta2 = (SeekBar) view.findViewById(R.id.item_prestador_dados_voz_sek_seta2);
		holder.btnMapa = (ImageView) view.findViewById(R.id.item_prestador_dados_voz_btn_mapa);

		holder.imgPrestador.setImageDrawable(p.getLogo(context));
		holder.imgPrestador.setTag(i);
		holder.imgPrestador.setOnClickListener(OnClickListenerPrestadorDados);

		// getMonth() is expected as "year/month"; falls back to the municipality text when it can't be parsed
		String periodo = " neste município.";
        // Pattern "MMMM" uses the default locale, so the month name follows the device language.
        DateFormat formatter = new SimpleDateFormat("MMMM");
        Calendar cal;
        try {
            // getMonth() is split into year in temp[0] and 1-based month in temp[1]; subtracting 1
            // matches Calendar's 0-based months. A null value, a missing "/" or a non-number
            // throws, and the catch leaves periodo at its default.
            String[] temp = p.getMonth().split("/");
            cal= Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(temp[0]));
            // Day is set to 1 before the month so that, when today's day is past the target
            // month's length (e.g. 31 with a 30-day month), the lenient Calendar does not roll
            // into the next month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
            String month_name = formatter.format(cal.getTime());
            periodo = " no mês de " + formatter.format(cal.getTime()) + " de " + cal.get(Calendar.YEAR) + ".";

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.laytBarrasAcesso.setOnClickListener(listenerPopoverDados);
        holder.laytBarrasQueda.setOnClickListener(listenerPopoverDados);
        
        // A value of exactly 0 is treated as "no measurement". The four branches cover both
        // missing, both present, only drop present, and only access present. Both layouts always
        // receive the same text.
        if(getConexaoDados(p) == 0 && getDesconexaoDados(p) == 0){
        	holder.laytBarrasAcesso.setTag("Não houve medição dos indicadores de acesso e queda da rede de dados para " + p.getNomeFantasia() +", no período.");
        	holder.laytBarrasQueda.setTag("Não houve medição dos indicadores de acesso e queda da rede de dados para " + p.getNomeFantasia() +", no período.");
        }else
        if(getConexaoDados(p) != 0 && getDesconexaoDados(p) != 0){
        	
        	holder.laytBarrasAcesso.setTag(
        			"Dados: a " + p.getNomeFantasia() + " atingiu " + getConexaoDados(p)
        			+ "% no indicador de acesso à rede de dados e " + getDesconexaoDados(p)
        			+ "% no indicador de queda da rede de dados," + periodo);
        	holder.laytBarrasQueda.setTag(
        			"Dados: a " + p.getNomeFantasia() + " atingiu " + getConexaoDados(p)
        			+ "% no indicador de acesso à rede de dados e " + getDesconexaoDados(p)
        			+ "% no indicador de queda da rede de dados," + periodo);
        }else{
        	if(getConexaoDados(p) == 0){
        		holder.laytBarrasAcesso.setTag(
        				"Dados: a " + p.getNomeFantasia() + " não teve medição no indicador de acesso à rede de dados e teve "
        				+ getDesconexaoDados(p)
        				+ "% no indicador de queda da rede de dados, " + periodo);
        		holder.laytBarrasQueda.setTag(
        				"Dados: a " + p.getNomeFantasia() + " não teve medição no indicador de acesso à rede de dados e teve "
        				+ getDesconexaoDados(p)
        				+ "% no indicador de queda da rede de dados, " + periodo);
        	}else{
        		holder.laytBarrasAcesso.setTag(
        				"Dados: a " + p.getNomeFantasia() + " atingiu  " + getConexaoDados(p)
        				+ "% no indicador de acesso à rede de dados e não teve medição no indicador de queda da rede de dados, " + periodo);
        		holder.laytBarrasQueda.setTag(
        				"Dados: a " + p.getNomeFantasia() + " atingiu  " + getConexaoDados(p)
        				+ "% no indicador de acesso à rede de dados e não teve medição no indicador de queda da rede de dados, " + periodo);
        	}
        }
        int conexao = 0;
        // Percent is scaled to hundredths against a max of 10000 and truncated, e.g. 98.567%
        // becomes 9856.
        conexao = (int) (getConexaoDados(p) * 100);
        holder.sekSeta1.setEnabled(false);
        holder.sekPorc1.setEnabled(false);
        holder.barValor1.setMax(10000);
        holder.barValor1.setProgress(conexao);
        holder.barValor1.setProgressDrawable(context.getResources().getDrawable(getCorAcesso(getConexaoDados(p))));
        // With no access value the label and arrow seek bars are hidden, while the coloured bar
        // stays at zero progress.
        if(conexao == 0){
        	holder.sekPorc1.setVisibility(View.INVISIBLE);
        	holder.sekSeta1.setVisibility(View.INVISIBLE);
        }else{
        	holder.sekPorc1.setMax(10000);
            holder.sekPorc1.setProgress(conexao);
            
            // The label alignment follows the thumb position: below 25% tipo is 0 (text
            // right-aligned in the thumb bitmap), above 75% tipo is 2 (left-aligned), and anything
            // between is 1 (centred).
            int tipo = 0;
            if(conexao < 2500)
            	tipo = 0;
            else if(conexao > 7500)
            	tipo = 2;
            else
            	tipo = 1; 
            
            String valor = "";
            double dValor = getConexaoDados(p);
            // Values of 100 or more are shown as "100"; otherwise there are two decimals with the
            // default DecimalFormat rounding, e.g. 97.456 becomes "97.46".
            if(dValor < 100){
            	DecimalFormat df = new DecimalFormat("0.00");
            	valor = df.format(dValor);
            }else{
            	valor = "100";
            }

            holder.sekPorc1.setThumb(writeOnDrawable(valor + "%", tipo));
            holder.sekSeta1.setMax(10000);
            holder.sekSeta1.setProgress(conexao);
            
            // The over-limit image only appears above 100%. Because the row is freshly inflated,
            // it is never left visible from another position.
            if(getConexaoDados(p) > 100)
            	((ImageView)view.findViewById(R.id.item_prestador_dados_voz_img_over1)).setVisibility(View.VISIBLE);
        }
        
        int desconexao = 0;
        // The drop scale uses max 1000, so the bar spans 0–10%, e.g. 2.5% gives 250, a quarter of
        // the bar. The tipo thresholds 90 and 900 correspond to 0.9% and 9%. Values above 10% fill
        // the bar and show the over2 image.
        desconexao = (int) (getDesconexaoDados(p) * 100);
        holder.sekPorc2.setEnabled(false);
        holder.sekSeta2.setEnabled(false);
        holder.barValor2.setMax(1000);
        holder.barValor2.setProgress(desconexao);
        holder.barValor2.setProgressDrawable(context.getResources().getDrawable(getCorQueda(getDesconexaoDados(p))));
        if(desconexao == 0){
        	holder.sekPorc2.setVisibility(View.INVISIBLE);
        	holder.sekSeta2.setVisibility(View.INVISIBLE);
        }else{
        	holder.sekPorc2.setMax(1000);
            holder.sekPorc2.setProgress(desconexao);

            int tipo = 0;
            if(desconexao < 90)
            	tipo = 0;
            else if(desconexao > 900)
            	tipo = 2;
            else
            	tipo = 1;

            String valor = "";
            double dValor = getDesconexaoDados(p);
            if(dValor < 100){
            	DecimalFormat df = new DecimalFormat("0.00");
            	valor = df.format(dValor);
            }else{
            	valor = "100";
            }

            holder.sekPorc2.setThumb(writeOnDrawable(valor + "%", tipo));
            holder.sekSeta2.setMax(1000);
            holder.sekSeta2.setProgress(desconexao);
            if(getDesconexaoDados(p) > 10)
            	((ImageView)view.findViewById(R.id.item_prestador_dados_voz_img_over2)).setVisibility(View.VISIBLE);
        }

        holder.btnMapa.setTag(i);
		holder.btnMapa.setOnClickListener(OnClickListenerPrestadorDados);
		
		return view;
	}

	// Draws the text on a bitmap used as seek bar thumb; tipo chooses the alignment (0 right, 1 center, 2 left)
	private BitmapDrawable writeOnDrawable(String text, int tipo) {
		// Bitmap and text sizes are given in dp and converted to pixels with rounding; at density
		// 2 the bitmap is 200x56 px and the text 40 px. The baseline endY is the midpoint between
		// the bitmap height and y (bounds.bottom plus the text height). x is the text's right
		// extent, used to right-align (width − x) or centre ((width − x)/2) the text.
		float scale = context.getResources().getDisplayMetrics().density;

		Bitmap bm = Bitmap.createBitmap((int) (100 * scale + 0.5f), (int) (28 * scale + 0.5f), Bitmap.Config.ARGB_8888);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.BLACK);
		paint.setTextSize((int) (20 * scale + 0.5f));

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int y = bounds.bottom + bounds.height();
		int x = bounds.left + bounds.width();
		float endX = bm.getWidth();
		float endY = ((float) bm.getHeight() + y) / 2;
		
		if(tipo == 0)
			endX = endX - x;
		else if(tipo == 1)
			endX = (endX - x) / 2; 
		else if(tipo == 2)
			endX = 0;
			
		Canvas canvas = new Canvas(bm);
		canvas.drawText(text, endX, endY, paint);

		return new BitmapDrawable(bm);
	}

	private OnClickListener OnClickListenerPrestadorDados = new OnClickListener() {
		public void onClick(View v) {
			ItemPrestador p = lista.get((Integer) v.getTag());
			if (context instanceof MenuGeneral)
				((MenuGeneral) context).opemTelaMapa(p.getNomeFantasia());
		}
	};
	
	private double getConexaoDados(ItemPrestador item){
		double d = 0;
		switch (TYPE) {
		case 2:
			d = item.getConexaoDados2g();
			break;
		case 3:
			d = item.getConexaoDados3g();
			break;
		case 4:
			d = item.getConexaoDados4g();
			break;

		default:
			d = item.getConexaoDados();
			break;
		}
		return d;
	}
	
	private double getDesconexaoDados(ItemPrestador item){
		double d = 0;
		switch (TYPE) {
		case 2:
			d = item.getDesconexaoDados2g();
			break;
		case 3:
			d = item.getDesconexaoDados3g();
			break;
		case 4:
			d = item.getDesconexaoDados4g();
			break;

		default:
			d = item.getDesconexaoDados();
			break;
		}
		return d;
	}
	
	/**
	 * Higher access is better: 98 or more is green, 88 up to 98 is yellow, and anything lower is
	 * red, e.g. 90 gives yellow.
	 */
	private int getCorAcesso(double valor){
		
		if(valor >= 98.0)
			return R.drawable.barra_verde;
		if(valor >= 88.0)
			return R.drawable.barra_amarelo;
		
		return R.drawable.barra_vermelho;
	}
	
	/**
	 * Higher drop is worse: 7.5 or more is red, above 5.0 is yellow, and 5.0 or less is green, so
	 * exactly 5.0 stays green.
	 */
	private int getCorQueda(double valor){
		
		if(valor >= 7.5)
			return R.drawable.barra_vermelho;
		if(valor > 5.0)
			return R.drawable.barra_amarelo;
		
		return R.drawable.barra_verde;
	}

	private OnClickListener listenerPopoverDados = new OnClickListener(){
		public void onClick(View v) {
			// The host layout is looked up in the constructor's view by
			// menu_item_prestadoras_dados_root, so that view must contain it.
			RelativeLayout layoutRoot = (RelativeLayout) view.findViewById(R.id.menu_item_prestadoras_dados_root);
			
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			int proport = 47;

			// Longer texts get a taller popover
			if(((String)v.getTag()).length() < 130)
				proport = 35;
			else
				proport = 47;

			// The width is 60% of the screen, and the height is 35% of that width for texts under
			// 130 characters and 47% otherwise. For example, on a 1080 px screen that gives 648 px
			// wide and 304 px high for a long text.
			width = (width * 60) / 100;
			int height = (proport * width) / 100;

			PopoverView popoverView = new PopoverView(context, R.layout.popover_view, (String)v.getTag());
			popoverView.setContentSizeForViewInPopover(new Point(width, height));
			popoverView.showPopoverFromRectInViewGroup(layoutRoot, PopoverView.getFrameForView(v), 3, true);
		}
	};
}
