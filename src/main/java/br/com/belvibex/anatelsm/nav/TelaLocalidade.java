package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the municipality by hand: a UF, then one of its municipalities, or the one
 * the device was located in ("meu município"). Started for a result by the splash, it answers 1
 * once a municipality is chosen; started from the menu, it has the splash load that municipality's
 * data and open the main screen.
 */
public class TelaLocalidade extends Activity implements View.OnClickListener {

	/** Result sent to the splash when a municipality was chosen. */
	public static final int RESULT_LOCALIDADE_DEFINIDA = 1;
	/** Extra that sends the splash straight to the chosen municipality's data. */
	public static final String EXTRA_LOCALIDADE_ESCOLHIDA = "localidadeEscolhida";

	// region Variáveis
	private UserDataBase userDataBase;
	private EditText edtUf;
	private EditText edtCidade;
	private UF ufSelecionada;
	// endregion

	// region void onCreate(Bundle savedInstanceState)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_localidade);

		userDataBase = UserDataBase.getInstance();
		edtUf = (EditText) findViewById(R.id.tela_localidade_edt_uf);
		edtCidade = (EditText) findViewById(R.id.tela_localidade_edt_cidade);
		edtUf.setOnClickListener(this);
		edtCidade.setOnClickListener(this);
		findViewById(R.id.tela_localidade_btn_uf).setOnClickListener(this);
		findViewById(R.id.tela_localidade_btn_cidade).setOnClickListener(this);

		// "Meu município" only when the device was located in a municipality.
		View btnMeuLocal = findViewById(R.id.tela_localidade_btn_meu_local);
		btnMeuLocal.setOnClickListener(this);
		btnMeuLocal.setEnabled(UserController.getInstance().getCidadeLocal() != null);
	}
	// endregion

	// region void onClick(View v)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tela_localidade_edt_uf:
		case R.id.tela_localidade_btn_uf:
			selecionarUf();
			break;
		case R.id.tela_localidade_edt_cidade:
		case R.id.tela_localidade_btn_cidade:
			if (ufSelecionada == null)
				Toast.makeText(this, R.string.select_uf_first, Toast.LENGTH_SHORT).show();
			else
				selecionarCidade();
			break;
		case R.id.tela_localidade_btn_meu_local:
			Cidade cidadeLocal = UserController.getInstance().getCidadeLocal();
			definirLocalidade(userDataBase.getUfById(cidadeLocal.getIdUF()), cidadeLocal);
			break;
		default:
			break;
		}
	}
	// endregion

	// region void selecionarUf()
	private void selecionarUf() {
		final List<UF> ufs = userDataBase.listarUF();
		List<String> nomes = new ArrayList<String>();
		for (UF uf : ufs)
			nomes.add(uf.getNome() + " - " + uf.getSigla());

		selecionar(R.string.select_uf, nomes, new Selecao() {
			public void onSelecionado(int pos) {
				ufSelecionada = ufs.get(pos);
				edtUf.setText(ufSelecionada.getNome());
				edtCidade.setText("");
			}
		});
	}
	// endregion

	// region void selecionarCidade()
	private void selecionarCidade() {
		final List<Cidade> cidades = userDataBase.listarCidadesByUF(ufSelecionada.getIdUf());
		List<String> nomes = new ArrayList<String>();
		for (Cidade cidade : cidades)
			nomes.add(cidade.getNome());

		selecionar(R.string.select_municipality, nomes, new Selecao() {
			public void onSelecionado(int pos) {
				edtCidade.setText(cidades.get(pos).getNome());
				definirLocalidade(ufSelecionada, cidades.get(pos));
			}
		});
	}
	// endregion

	// region void definirLocalidade(UF uf, Cidade cidade)
	/**
	 * Makes the municipality the selected one, with its data still to be loaded, and leaves.
	 */
	private void definirLocalidade(UF uf, Cidade cidade) {
		UserController userController = UserController.getInstance();
		userController.setUf(uf);
		userController.setCidade(cidade);
		AnatelApp.ID_CIDADE = cidade.getIdCidade();
		AnatelApp.ID_UF = uf.getIdUf();
		userController.atualizarCidadeSelecionado();
		userController.setDadosAtivos(false);

		if (getCallingActivity() != null) {
			setResult(RESULT_LOCALIDADE_DEFINIDA);
		} else {
			Intent it = new Intent(this, TelaSplash.class);
			it.putExtra(EXTRA_LOCALIDADE_ESCOLHIDA, true);
			startActivity(it);
		}
		finish();
	}
	// endregion

	// region void selecionar(int titulo, List<String> itens, Selecao selecao)
	/**
	 * Shows the items in a list that the search field narrows (case and accents aside); a tap
	 * hands the item's position in the full list to selecao.
	 */
	private void selecionar(int titulo, final List<String> itens, final Selecao selecao) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tela_localidade_selecionar);
		((TextView) dialog.findViewById(R.id.tela_localidade_selecionar_lbl_titulo)).setText(titulo);

		final List<String> visiveis = new ArrayList<String>(itens);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, visiveis);
		ListView lista = (ListView) dialog.findViewById(R.id.tela_localidade_selecionar_index);
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				selecao.onSelecionado(itens.indexOf(visiveis.get(position)));
			}
		});

		final EditText edtCampo = (EditText) dialog.findViewById(R.id.tela_localidade_selecionar_edt_campo);
		final Runnable filtrar = new Runnable() {
			public void run() {
				String busca = normalizar(edtCampo.getText().toString());
				visiveis.clear();
				for (String item : itens)
					if (normalizar(item).contains(busca))
						visiveis.add(item);
				adapter.notifyDataSetChanged();
			}
		};
		edtCampo.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				filtrar.run();
			}
		});
		dialog.findViewById(R.id.tela_localidade_selecionar_btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filtrar.run();
			}
		});
		dialog.show();
	}
	// endregion

	private static String normalizar(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
	}

	private interface Selecao {
		void onSelecionado(int pos);
	}
}
