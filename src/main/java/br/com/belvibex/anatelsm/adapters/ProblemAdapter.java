package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.controller.db.entidade.Problema;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages of the popup over a tapped marker or cluster: one page per problem, with the operator's
 * logo, the problem and environment descriptions from the stored domain lists and the date/time.
 */
public class ProblemAdapter extends PagerAdapter {

	private Context context;
	private List<Problema> problemas;

	public ProblemAdapter(Context context, List<Problema> problemas) {
		this.context = context;
		this.problemas = problemas;
	}

	@Override
	public int getCount() {
		return problemas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		JSONObject problema = problemas.get(position).getProblema();
		View page = LayoutInflater.from(context).inflate(R.layout.infowindow_for_problem_item, container, false);

		((ImageView) page.findViewById(R.id.imageView1)).setImageDrawable(getLogo(context, getProblemaOperadoraCodigo(context, problema)));
		((TextView) page.findViewById(R.id.textView1)).setText(getDescricao(context, "tiposProblema", problema.optString("tipoProblema")));
		((TextView) page.findViewById(R.id.textView2)).setText(getDescricao(context, "tiposAmbiente", problema.optString("tipoAmbiente")));
		((TextView) page.findViewById(R.id.textView3)).setText(problema.optString("dataHora"));

		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The "descricao" of the entry whose id matches, in the domain list stored under the key; ""
	 * when none matches.
	 */
	private static String getDescricao(Context context, String lista, String id) {
		String descricao = getCampo(context, lista, id, "descricao");
		return descricao == null ? "" : descricao;
	}

	/**
	 * The "codigo" (e.g. "vivo") of the stored operator whose id is the problem's "operadora"; null
	 * for a null problem or an unknown operator.
	 */
	public static String getProblemaOperadoraCodigo(Context context, JSONObject problema) {
		return problema == null ? null : getCampo(context, "operadoras", problema.optString("operadora"), "codigo");
	}

	/**
	 * The field of the entry whose id matches, in the domain list stored under the key; null when
	 * none matches.
	 */
	private static String getCampo(Context context, String lista, String id, String campo) {
		try {
			JSONArray itens = new JSONArray(new LocalPreferences(context).getPreferenceValueR(lista));
			for (int i = 0; i < itens.length(); i++) {
				if (itens.getJSONObject(i).optString("id").equals(id))
					return itens.getJSONObject(i).optString(campo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Drawable id of the operator's logo, case-insensitive; the plain circle for a null or unknown
	 * code.
	 */
	private static int getLogoId(String operadora) {
		String codigo = operadora == null ? "" : operadora.toLowerCase(Locale.getDefault());
		switch (codigo) {
			case "claro":
				return R.drawable.logo_claro;
			case "oi":
				return R.drawable.logo_oi;
			case "tim":
				return R.drawable.logo_tim;
			case "vivo":
				return R.drawable.logo_vivo;
			case "nextel":
				return R.drawable.logo_nextel;
			case "sercomtel":
				return R.drawable.logo_sercomtel;
			case "algar":
				return R.drawable.logo_algar;
			default:
				return R.drawable.circle;
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getLogo(Context context, String operadora) {
		return context.getResources().getDrawable(getLogoId(operadora));
	}

	public static Bitmap getLogoBitmap(Context context, String operadora) {
		return BitmapFactory.decodeResource(context.getResources(), getLogoId(operadora));
	}
}
