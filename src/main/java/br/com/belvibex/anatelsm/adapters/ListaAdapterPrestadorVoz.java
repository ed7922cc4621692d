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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Row adapter for each provider's voice access and drop indicators. The view passed in must
 * contain the menu_item_prestadoras_voz_root layout, which listenerPopoverVoz uses as the
 * popover's parent.
 */
public class ListaAdapterPrestadorVoz extends BaseAdapter {

	private Context context;
	private List<ItemPrestador> lista;
	View view;
	

	public ListaAdapterPrestadorVoz(Context context, List<ItemPrestador> lista, View view) {
		this.context = context;
		this.lista = lista;
		this.view = view;
	}
	
	public int getCount() {
		return this.lista.size();
	}
	
	public void setLista(List<ItemPrestador> lista) {
		this.lista = lista;
	}

	public Object getItem(int position) {
		return this.lista.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		//INFLA A LISTA COM UMA LINHA
		ItemPrestador linha = this.lista.get(position);
		LayoutInflater inflater =  (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row and ignores convertView, so the visibility changes below
		// always start from the layout defaults.
		View view = inflater.inflate(R.layout.item_prestador_dados_voz2, parent, false);

		// The holder only groups this call's lookups; it is not attached to the row.
		ViewHolder holder = new ViewHolder();
		holder.imgPrestador = (ImageView)(view).findViewById(R.id.item_prestador_dados_voz_img);
		//rede acesso
		holder.laytBarrasAcesso = (RelativeLayout)(view).findViewById(R.id.item_prestador_dados_voz_lay_barras_acesso);
		holder.sekPorc1 = (SeekBar)(view).findViewById(R.id.item_prestador_dados_voz_sek_porc1);
		holder.sekSeta1 = (SeekBar)(view).findViewById(R.id.item_prestador_dados_voz_sek_seta1);
		holder.barValor1 = (ProgressBar)(view).findViewById(R.id.item_prestador_dados_voz_bar_valor1);
		//queda de rede
		holder.laytBarrasQueda = (RelativeLayout)(view).findViewById(R.id.item_prestador_dados_voz_lay_barras_queda);
		holder.barValor2 = (ProgressBar)(view).findViewById(R.id.item_prestador_dados_voz_bar_valor2);
		holder.sekPorc2 = (SeekBar)(view).findViewById(R.id.item_prestador_dados_voz_sek_porc2);
		holder.sekSeta2 = (SeekBar)(view).findViewById(R.id.item_prestador_dados_voz_sek_seta2);

		holder.btnMapa = (ImageView)(view).findViewById(R.id.item_prestador_dados_voz_btn_mapa);

		//SETANDO VALORES
		holder.imgPrestador.setImageDrawable(linha.getLogo(context));
		// OnClickListenerPrestadorVoz reads this position back to find the item.
		holder.imgPrestador.setTag(position); 
		holder.imgPrestador.setOnClickListener(OnClickListenerPrestadorVoz);
		
		// This default suffix stays whenever the month cannot be parsed.
		String mes=" neste município.";
		// getMonth is expected as "year/month" with the month from 1 to 12; Calendar months start
		// at 0, hence the -1. Any failure (null, no slash, not a number) is caught and keeps the
		// default suffix.
		try {
			//[ano/mês]
			String[] data = linha.getMonth().split("/");
			Calendar calendario = Calendar.getInstance();
			
			calendario.set(Calendar.YEAR, Integer.parseInt(data[0]));
			calendario.set(Calendar.DAY_OF_MONTH, 1);
			calendario.set(Calendar.MONTH, Integer.parseInt(data[1])-1);

			// No locale is given, so the month name follows the device's default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM"); 
			sdf.format(calendario.getTime());
			mes = " no mês de "+sdf.format(calendario.getTime())+" de "+calendario.get(Calendar.YEAR)+".";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//acesso
		holder.laytBarrasAcesso.setOnClickListener(listenerPopoverVoz);
		//queda
		holder.laytBarrasQueda.setOnClickListener(listenerPopoverVoz);
		// A value of exactly 0 means the indicator was not measured. Both bars get the same tag
		// text, chosen by which of the two values is zero.
		if(linha.getConexaoVoz() == 0 && linha.getDesconexaoVoz() == 0){
			//acesso
			holder.laytBarrasAcesso.setTag("Não houve medição dos indicadores de acesso e queda da rede de voz para "+linha.getNomeFantasia()+", no período.");
			//queda
			holder.laytBarrasQueda.setTag("Não houve medição dos indicadores de acesso e queda da rede de voz para "+linha.getNomeFantasia()+", no período.");
		}else {
			if(linha.getConexaoVoz() != 0 && linha.getDesconexaoVoz() != 0){
				//acesso
				holder.laytBarrasAcesso.setTag("Voz: a "+linha.getNomeFantasia()+" atingiu "+linha.getConexaoVoz()+"% no indicador de acesso à rede de voz e "+linha.getDesconexaoVoz()+"% no indicador de queda da rede de voz,"+mes);
				//queda
				holder.laytBarrasQueda.setTag("Voz: a "+linha.getNomeFantasia()+" atingiu "+linha.getConexaoVoz()+"% no indicador de acesso à rede de voz e "+linha.getDesconexaoVoz()+"% no indicador de queda da rede de voz,"+mes);
			} else {
				if (linha.getConexaoVoz() == 0){
					//acesso
					holder.laytBarrasAcesso.setTag("Voz: a "+linha.getNomeFantasia()+" não teve medição no indicador de acesso à rede de voz e teve "+linha.getDesconexaoVoz()+"% no indicador de queda da rede de voz, "+mes);
					//queda
					holder.laytBarrasQueda.setTag("Voz: a "+linha.getNomeFantasia()+" não teve medição no indicador de acesso à rede de voz e teve "+linha.getDesconexaoVoz()+"% no indicador de queda da rede de voz, "+mes);
				} else {
					//acesso
					holder.laytBarrasAcesso.setTag("Voz: a "+linha.getNomeFantasia()+" atingiu  "+linha.getConexaoVoz()+"% no indicador de acesso à rede de voz e não teve medição no indicador de queda da rede de voz, "+mes);
					//queda
					holder.laytBarrasQueda.setTag("Voz: a "+linha.getNomeFantasia()+" atingiu  "+linha.getConexaoVoz()+"% no indicador de acesso à rede de voz e não teve medição no indicador de queda da rede de voz, "+mes);
				}
			}
		}
		
		
		//conexao
		int valor = (int) (linha.getConexaoVoz()*100);
		
		holder.sekPorc1.setEnabled(false); //desabilita movimentação do slider
		holder.sekSeta1.setEnabled(false);
		// Percentages are stored times 100 and truncated, so 10000 is 100% and 97.53% becomes
		// 9753. Anything under 0.01% becomes 0 and hides the sliders.
		holder.barValor1.setMax(10000); //seta maximo da barra de progresso
		holder.barValor1.setProgress(valor); //seta o progresso atual
		holder.barValor1.setProgressDrawable(context.getResources().getDrawable(getCorAcesso(linha.getConexaoVoz()))); //seta a cor amarelo/vermelho/verde da barra de progresso de acordo com o valor
		
		if (valor == 0){ //deixa invisivel caso não tenha nada
			holder.sekPorc1.setVisibility(View.INVISIBLE);
			holder.sekSeta1.setVisibility(View.INVISIBLE);
		} else {
			holder.sekPorc1.setMax(10000); //seta maximo da barra de progresso
			holder.sekPorc1.setProgress(valor); //seta o progresso atual
			
			// Values of 100 or more are labelled "100"; smaller ones use the default locale's
			// decimal separator.
			String porc="100";
			if(linha.getConexaoVoz() < 100) {
				porc = new DecimalFormat("0.00").format(linha.getConexaoVoz());
			}
			int tipoJustificacao = 1;
			
			// Sets where the label sits inside the thumb bitmap: 0 is right-aligned near the low
			// end, 1 is centred, 2 is left-aligned near the high end. This keeps the text toward
			// the inside of the bar.
			if (valor < 2500) { //abaixo de 25%
				tipoJustificacao = 0;
			}else if(valor <= 7500) { //25 a 75%
				tipoJustificacao = 1; 
			}else { //acima de 75%
				tipoJustificacao = 2;
			}
			
			holder.sekPorc1.setThumb(writeOnDrawable(porc+"%", tipoJustificacao));
			holder.sekSeta1.setMax(10000); //seta maximo da barra de progresso
			holder.sekSeta1.setProgress(valor); //seta o progresso atual
			if(linha.getConexaoVoz() > 100) //caso maior que 100 exibe a imagem over1
			{
				view.findViewById(R.id.item_prestador_dados_voz_img_over1).setVisibility(View.VISIBLE);
			}
		}
		
		//desconexao
		valor = (int) (linha.getDesconexaoVoz()*100);
		
		holder.sekPorc2.setEnabled(false); //desabilita movimentação do slider
		holder.sekSeta2.setEnabled(false);
		// The drop scale tops out at 5%: 500 is a full bar, 1.25% becomes 125, and anything above
		// 5% leaves the bar full.
		holder.barValor2.setMax(500); //seta maximo da barra de progresso
		holder.barValor2.setProgress(valor); //seta o progresso atual
		holder.barValor2.setProgressDrawable(context.getResources().getDrawable(getCorQueda(linha.getDesconexaoVoz()))); //seta a cor amarelo/vermelho/verde da barra de progresso de acordo com o valor
		
		if (valor == 0){ //deixa invisivel caso não tenha nada
			holder.sekPorc2.setVisibility(View.INVISIBLE);
			holder.sekSeta2.setVisibility(View.INVISIBLE);
		} else {
			holder.sekPorc2.setMax(500); //seta maximo da barra de progresso
			holder.sekPorc2.setProgress(valor); //seta o progresso atual
			
			String porc="100";
			if(linha.getDesconexaoVoz() < 100) {
				porc = new DecimalFormat("0.00").format(linha.getDesconexaoVoz());
			}
			int tipoJustificacao = 0;
			
			if (valor < 90) {//abaixo de 0,9%
				tipoJustificacao = 0; 
			}else if(valor <= 900) {//0,9 a 9%
				tipoJustificacao = 1; 
			}else {//acima de 9%
				tipoJustificacao = 2;
			}
			
			holder.sekPorc2.setThumb(writeOnDrawable(porc+"%", tipoJustificacao));
			holder.sekSeta2.setMax(500); //seta maximo da barra de progresso
			holder.sekSeta2.setProgress(valor); //seta o progresso atual
			if(linha.getDesconexaoVoz() > 5) //caso maior que 5 exibe a imagem over2
			{
				view.findViewById(R.id.item_prestador_dados_voz_img_over2).setVisibility(View.VISIBLE);
			}
			
		}

		//evento do botão que abre o mapa com o prestador selecionado
		holder.btnMapa.setTag(position); 
		holder.btnMapa.setOnClickListener(OnClickListenerPrestadorVoz);

		//RETORNANDO LINHA INFLADA
		return view;
	}

	/**
	 * Draws text on a transparent 100 x 28 dp bitmap used as a SeekBar thumb. dp values round to
	 * pixels, so density 2 gives 200 x 56 px and 40 px text. align sets the alignment: 0 is right, 2
	 * is left, anything else is centred.
	 */
	private BitmapDrawable writeOnDrawable(String text, int align) {
		// prepare canvas
		float scale = context.getResources().getDisplayMetrics().density;
		
		Bitmap bitmap = Bitmap.createBitmap((int) (100 * scale + 0.5f), (int) (28 * scale + 0.5f),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

	    Paint paint = new Paint();
	    paint.setAntiAlias(true);//suaviza a fonte
	    paint.setTypeface(Typeface.DEFAULT);
	    paint.setStyle(Paint.Style.FILL);//preenche o texto
	    paint.setColor(Color.BLACK);//cor da fonte
	    paint.setTextSize((int)(20 * scale + 0.5f));//tamanho da fonte
	    
	    
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int y = bounds.bottom + bounds.height();
		int t = bounds.left + bounds.width();
		float x = bitmap.getWidth();
		// The baseline is taken from the text bounds so the glyphs sit roughly centred vertically
		// in the bitmap.
		float baseline = ((float) bitmap.getHeight() + y) / 2.0f;
		
		if(align == 0){
			x = x - t;
		}else if(align == 2){
			x = 0;
		}else{
			x = (x - t)/2.0f;
		}
		
		canvas.drawText(text, x, baseline, paint);
		
	    return new BitmapDrawable(bitmap);
	}

	/**
	 * Higher is better: 95 and above is green, 85 up to 95 is yellow, below 85 is red.
	 */
	private int getCorAcesso(double valor) {
		int cor = R.drawable.barra_amarelo;
		if (valor >= 95){
			cor = R.drawable.barra_verde;
		} else if (valor >= 85){
			cor = R.drawable.barra_amarelo;
		} else{
			cor = R.drawable.barra_vermelho;
		}
		return cor;
	}

	/**
	 * Lower is better: up to and including 2 is green, above 2 and below 3 is yellow, 3 and above
	 * is red.
	 */
	private int getCorQueda(double valor) {
		int cor = R.drawable.barra_verde;
		if (valor >= 3){
			cor = R.drawable.barra_vermelho;
		} else if (valor > 2){
			cor = R.drawable.barra_amarelo;
		}
		return cor;
	}
	
//------------EVENTOS---------------
	/**[EVENTO] executado ao clicar nas barras de acesso ou de queda; exibe um popover com o texto da tag*/
	private OnClickListener listenerPopoverVoz = new OnClickListener() {
		// Requires the context to be an Activity and the clicked view's tag to be a String. The
		// popover is 60% of the screen width wide and 35% of that width tall, or 42% for texts of
		// 130 characters or more; a 1080 px screen gives 648 x 226 or 648 x 272.
		public void onClick(View v) {
			//layout raiz onde o popover é exibido
			RelativeLayout rootView = (RelativeLayout) ListaAdapterPrestadorVoz.this.view.findViewById(R.id.menu_item_prestadoras_voz_root);
			
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	        @SuppressWarnings("deprecation")
			int width = display.getWidth();  // deprecated
	        int porc = 42;
	        if(((String) v.getTag()).length() < 130){
	        	porc = 35;
	        }
	        int w = (width*60)/100; //porcentagem da tela
			int h = (porc*w)/100;

			PopoverView pv = new PopoverView(context, R.layout.popover_view, ((String) v.getTag()));
			pv.setContentSizeForViewInPopover(new Point(w, h));
			
			pv.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(v), 3, true); //direção da seta
		}
	};


/**
 * Shared by the logo and the map button. Only a MenuGeneral context opens the map; with any other
 * context the click does nothing.
 */
private OnClickListener OnClickListenerPrestadorVoz = new OnClickListener() {
		
		public void onClick(View view) {
			int position = (Integer)view.getTag();
			ItemPrestador item = lista.get(position);
			if (context instanceof MenuGeneral) {
				((MenuGeneral) context).opemTelaMapa(item.getNomeFantasia());
			}
		}
	};
	
	//------------HOLDER----------
	class ViewHolder {
		ImageView imgPrestador; 
		
		RelativeLayout laytBarrasAcesso;
		SeekBar sekPorc1;
		SeekBar sekSeta1;
		ProgressBar barValor1;
		
		RelativeLayout laytBarrasQueda;
		SeekBar sekPorc2;
		SeekBar sekSeta2;
		ProgressBar barValor2;
		
		ImageView btnMapa;
	}
}
