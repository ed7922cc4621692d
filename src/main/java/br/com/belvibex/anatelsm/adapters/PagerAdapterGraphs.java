/*
 * Supplies graph pages for a ViewPager, chosen by the type code given at construction. Each page
 * inflates layout_one_graph, sets its title, and asks the shared Graphs helper to build the chart
 * view, passing the legend layout for it to fill. Availability has one page; every other type has
 * two, with the connection graph at position 0 and the disconnection graph at position 1. The page
 * view itself is the key object: instantiateItem adds it to the pager, isViewFromObject compares
 * by identity, and destroyItem removes it.
 */
package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.util.Graphs;

public class PagerAdapterGraphs extends android.support.v4.view.PagerAdapter {
	Context ctx = null;
	/**
	 * One Graphs instance, built from the context, is reused for every page this adapter creates.
	 */
	Graphs graphs;
	
	/**
	 * Holds one of the Constants graph codes; getCount and instantiateItem compare it by equality.
	 */
	int TYPE;
	public PagerAdapterGraphs(Context ctx, int type) {
		this.ctx = ctx;
		this.TYPE = type;
		this.graphs = new Graphs(ctx);
	}
	
	@Override
	public int getCount() {
		// Any code other than GRAPHS_DISP gives two pages, even a code that no branch in
		// instantiateItem matches; such a page keeps the inflated layout with no title or graph
		// set.
		if(TYPE != Constants.GRAPHS_DISP) //disponibilidade
			return 2;
		else
			return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself, so identity is the right test.
		return (view == object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false because the view is added to the pager explicitly just
		// before it is returned.
		View view = inflater.inflate(R.layout.layout_one_graph, container, false);
		
		TextView textViewGraphTitle = (TextView)view.findViewById(R.id.textViewGraphTitle);
		LinearLayout laytGraf1 = (LinearLayout)view.findViewById(R.id.tela_graficos_lay_grafico1);
		LinearLayout laytLegenda1 = (LinearLayout)view.findViewById(R.id.tela_graficos_lay_legenda1);
		
		// The string argument is a key passed on to Graphs. The data branches also pass their type
		// code, so one pair of Graphs methods serves the global, 2G, 3G and 4G data.
		if(this.TYPE == Constants.GRAPHS_VOICE){ //voz
			switch (position) {
			case 0:
				textViewGraphTitle.setText(R.string.voz_conexao);
				laytGraf1.addView(graphs.graphViewConexaoVoz(laytLegenda1, "conexao"));
				break;
				
			case 1:
				textViewGraphTitle.setText(R.string.voz_desconexao);
				laytGraf1.addView(graphs.graphViewDesconexaoVoz(laytLegenda1, "desconexao"));
				break;
				
			// getCount gives at most two pages, so positions above 1 do not arrive here.
			default:
				break;
			}
		} else if(this.TYPE == Constants.GRAPHS_DISP){ //disponibilidade
			textViewGraphTitle.setText(R.string.disponibilidade);
			laytGraf1.addView(graphs.graphViewDisp(laytLegenda1));
			
		} else if(this.TYPE == Constants.GRAPHS_DATA){ //dados (global)
			switch (position) {
			case 0:
				textViewGraphTitle.setText(R.string.dados_conexao);
				laytGraf1.addView(graphs.graphViewConexaoDados(laytLegenda1,
						"conexao", Constants.GRAPHS_DATA));
				break;

			case 1:
				textViewGraphTitle.setText(R.string.dados_desconexao);
				laytGraf1.addView(graphs.graphViewDesconexaoDados(laytLegenda1,
						"desconexao", Constants.GRAPHS_DATA));
				break;

			default:
				break;
			}
			
		} else if(this.TYPE == Constants.GRAPHS_DATA2G){
			switch (position) {
			case 0:
				textViewGraphTitle.setText(R.string.dados_conexao2g);
				laytGraf1.addView(graphs.graphViewConexaoDados(laytLegenda1,
						"conexao2g", Constants.GRAPHS_DATA2G));
				break;

			case 1:
				textViewGraphTitle.setText(R.string.dados_desconexao2g);
				laytGraf1.addView(graphs.graphViewDesconexaoDados(laytLegenda1,
						"desconexao2g", Constants.GRAPHS_DATA2G));
				break;

			default:
				break;
			}
			
		} else if(this.TYPE == Constants.GRAPHS_DATA3G){
			switch (position) {
			case 0:
				textViewGraphTitle.setText(R.string.dados_conexao3g);
				laytGraf1.addView(graphs.graphViewConexaoDados(laytLegenda1,
						"conexao3g", Constants.GRAPHS_DATA3G));
				break;

			case 1:
				textViewGraphTitle.setText(R.string.dados_desconexao3g);
				laytGraf1.addView(graphs.graphViewDesconexaoDados(laytLegenda1,
						"desconexao3g", Constants.GRAPHS_DATA3G));
				break;

			default:
				break;
			}
			
		} else if(this.TYPE == Constants.GRAPHS_DATA4G){
			switch (position) {
			case 0:
				textViewGraphTitle.setText(R.string.dados_conexao4g);
				laytGraf1.addView(graphs.graphViewConexaoDados(laytLegenda1,
						"conexao4g", Constants.GRAPHS_DATA4G));
				break;

			case 1:
				textViewGraphTitle.setText(R.string.dados_desconexao4g);
				laytGraf1.addView(graphs.graphViewDesconexaoDados(laytLegenda1,
						"desconexao4g", Constants.GRAPHS_DATA4G));
				break;

			default:
				break;
			}
			
		}
		
		((ViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The pager holds this view until destroyItem removes it; without the addView call above,
		// the returned page would never be shown.
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
