/*
 * Adapter that turns a list of ItemPrestador into rows showing the operator logo, 2G/3G/4G icons
 * with station counts, and a map button. Rows are recycled through a ViewHolder kept in each row's
 * tag. Every bind therefore resets images, tags, texts and listeners, so a reused row never keeps
 * data from an earlier position. The logo and map button carry the row position, which
 * OnClickListenerPrestador reads back to open the map screen. The icons and the ERB label carry a
 * help text, which listenerPopover shows in a popover hosted inside the view given to the
 * constructor.
 */
package br.com.belvibex.anatelsm.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.util.ItemPrestador;
import br.com.belvibex.anatelsm.util.PopoverView;

import java.util.List;

public class ListaAdapterPrestador extends BaseAdapter {
	/**
	 * Holds the child views found once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView imgPrestador;
		ImageView icon2g;
		ImageView icon3g;
		ImageView icon4g;
		TextView lblErbs;
		TextView lbl2g;
		TextView lbl3g;
		TextView lbl4g;
		ImageView btnMapa;
	}

	private Context context;
	private List<ItemPrestador> lista;
	/**
	 * Root view supplied by the caller; listenerPopover looks up menu_item_prestadoras_root in it
	 * to host popovers, so it must contain that id.
	 */
	View view;

	public ListaAdapterPrestador(Context context, List<ItemPrestador> lista, View view) {
		this.context = context;
		this.lista = lista;
		this.view = view;
	}

	public int getCount() {
		return lista.size();
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged. Click listeners read lista
	 * at click time, so the position tags resolve against whichever list is current.
	 */
	public void setLista(List<ItemPrestador> lista){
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
		if (view == null) {
			view = inflater.inflate(R.layout.item_prestador, viewGroup, false);

			holder = new ViewHolder();
			holder.imgPrestador = (ImageView) view.findViewById(R.id.item_prestador_img);
			holder.icon2g = (ImageView) view.findViewById(R.id.item_prestador_img_icon2g);
			holder.icon3g = (ImageView) view.findViewById(R.id.item_prestador_img_icon3g);
			holder.icon4g = (ImageView) view.findViewById(R.id.item_prestador_img_icon4g);
			holder.lblErbs = (TextView) view.findViewById(R.id.item_prestador_txt_erbs);
			holder.lbl2g = (TextView) view.findViewById(R.id.item_prestador_lbl_icon2g);
			holder.lbl3g = (TextView) view.findViewById(R.id.item_prestador_lbl_icon3g);
			holder.lbl4g = (TextView) view.findViewById(R.id.item_prestador_lbl_icon4g);
			holder.btnMapa = (ImageView) view.findViewById(R.id.item_prestador_btn_mapa);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.imgPrestador.setImageDrawable(p.getLogo(context));
		// The position is stored as an Integer, which the click listener casts back to index
		// lista.
		holder.imgPrestador.setTag(i);
		holder.imgPrestador.setOnClickListener(OnClickListenerPrestador);
		holder.icon2g.setImageDrawable(p.getIcon2g());
		holder.icon2g.setTag("2G - Serviço de voz e dados em baixa velocidade. Adequado para mensagens de texto.");
		holder.icon2g.setOnClickListener(listenerPopover);
		holder.icon3g.setImageDrawable(p.getIcon3g());
		holder.icon3g.setTag("3G - Serviço de voz e dados em média velocidade. Navegação na internet e mensagens de áudio e vídeo.");
		holder.icon3g.setOnClickListener(listenerPopover);
		holder.icon4g.setImageDrawable(p.getIcon4g());
		holder.icon4g.setTag("4G - Serviço de dados em alta velocidade. Navegação na internet, mensagens de áudio e vídeo em alta definição.");
		holder.icon4g.setOnClickListener(listenerPopover);
		holder.lblErbs.setTag("Estaçao radio-base: indica a quantidade de estações com capacidade de comunicação nas tecnologias 2G, 3G e 4G.");
		holder.lblErbs.setOnClickListener(listenerPopover);
		
		// Operators without stations in a technology are recorded in AnatelApp.hashNoERBs
		String temp = "";
		// The key is the lowercased operator name plus the technology digit, e.g. "ABC" with no 2G
		// stations gives "abc2". This adapter only adds entries to the map and never removes them.
		if(p.getQtdTecnologia2g() == 0){
			AnatelApp.hashNoERBs.put(p.getPrestadora().toLowerCase() + "2", true);
		}else{
			temp = String.valueOf(p.getQtdTecnologia2g());
		}
		holder.lbl2g.setText(temp);
		
		// Reset is required because temp still holds the 2G count; without it a zero 3G count
		// would show the 2G number.
		temp = "";
		if(p.getQtdTecnologia3g() == 0){
			AnatelApp.hashNoERBs.put(p.getPrestadora().toLowerCase() + "3", true);
		}else{
			temp = String.valueOf(p.getQtdTecnologia3g());
		}
		holder.lbl3g.setText(temp);
		
		temp = "";
		if(p.getQtdTecnologia4g() == 0){
			AnatelApp.hashNoERBs.put(p.getPrestadora().toLowerCase() + "4", true);
		}else{
			temp = String.valueOf(p.getQtdTecnologia4g());
		}
		holder.lbl4g.setText(temp);
		
		holder.btnMapa.setTag(i);
		holder.btnMapa.setOnClickListener(OnClickListenerPrestador);

		return view;
	}

	private OnClickListener OnClickListenerPrestador = new OnClickListener() {
		public void onClick(View v) {
			// Clicks do nothing unless the adapter was built with a MenuGeneral context.
			ItemPrestador p = lista.get((Integer) v.getTag());
			if (context instanceof MenuGeneral)
				((MenuGeneral) context).opemTelaMapa(p.getNomeFantasia());
		}
	};
	
	private OnClickListener listenerPopover = new OnClickListener(){
		public void onClick(View v) {
			RelativeLayout layoutRoot = (RelativeLayout) view.findViewById(R.id.menu_item_prestadoras_root);
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			int proport = 35;

			// Longer texts get a taller popover
			if(((String)v.getTag()).length() < 130)
				proport = 35;
			else
				proport = 40;

			// The popover is 60% of the screen width, and its height is proport percent of that
			// width. For example, a 1080 px screen gives 648 px wide, and at 35% that is 226 px
			// high; texts of 130 characters or more use 40%, giving 259 px.
			width = (width * 60) / 100;
			int height = (proport * width) / 100;

			PopoverView popoverView = new PopoverView(context, R.layout.popover_view, (String)v.getTag());
			popoverView.setContentSizeForViewInPopover(new Point(width, height));
			popoverView.showPopoverFromRectInViewGroup(layoutRoot, PopoverView.getFrameForView(v), 3, true);
		}
	};
}
