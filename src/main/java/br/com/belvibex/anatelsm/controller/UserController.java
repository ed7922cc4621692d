package br.com.belvibex.anatelsm.controller;

import java.util.List;
import java.util.Map;

import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.Erb;
import br.com.belvibex.anatelsm.controller.db.entidade.Espelhamento;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;

/**
 * Singleton holding the session's state: the municipality and UF whose data is shown, the one the
 * device was located in, whether the rankings were loaded, and the ERBs fetched per operator.
 */
public class UserController {

	private static UserController instance;

	private Cidade cidade;
	private UF uf;
	private Cidade cidadeLocal;
	private boolean dadosAtivos;
	private List<Erb> listErbs;
	private Map<String, Boolean> mapErbsControle;

	public static UserController getInstance() {
		if (instance == null)
			instance = new UserController();
		return instance;
	}

	/**
	 * A municipality listed as codigoOrigem in the mirroring table has no data of its own: the
	 * selection moves to its codigoDestino, whose data is then asked for.
	 */
	public void atualizarCidadeSelecionado() {
		if (cidade == null)
			return;
		UserDataBase userDataBase = UserDataBase.getInstance();
		Espelhamento espelhamento = userDataBase.getEspelhamento(cidade.getIdCidade());
		if (espelhamento == null)
			return;
		Cidade destino = userDataBase.getCidadeById(espelhamento.getCodigoDestino());
		UF ufDestino = userDataBase.getUfBySigla(espelhamento.getUfDestino());
		if (destino == null) {
			destino = new Cidade();
			destino.setIdCidade((int) espelhamento.getCodigoDestino());
			destino.setNome(espelhamento.getMunicDestino());
			destino.setIdUF(ufDestino != null ? ufDestino.getIdUf() : cidade.getIdUF());
		}
		cidade = destino;
		if (ufDestino != null)
			uf = ufDestino;
	}

	/**
	 * "Cidade - UF", the title of the screens that show the municipality's data.
	 */
	public String getNomeLocalizacao() {
		if (cidade == null)
			return "";
		return uf == null ? cidade.getNome() : cidade.getNome() + " - " + uf.getSigla();
	}

	public Cidade getCidade() {
		return cidade;
	}
	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}
	public UF getUf() {
		return uf;
	}
	public void setUf(UF uf) {
		this.uf = uf;
	}
	public Cidade getCidadeLocal() {
		return cidadeLocal;
	}
	public void setCidadeLocal(Cidade cidadeLocal) {
		this.cidadeLocal = cidadeLocal;
	}
	public boolean isDadosAtivos() {
		return dadosAtivos;
	}
	public void setDadosAtivos(boolean dadosAtivos) {
		this.dadosAtivos = dadosAtivos;
	}
	public List<Erb> getListErbs() {
		return listErbs;
	}
	public void setListErbs(List<Erb> listErbs) {
		this.listErbs = listErbs;
	}
	public Map<String, Boolean> getMapErbsControle() {
		return mapErbsControle;
	}
	public void setMapErbsControle(Map<String, Boolean> mapErbsControle) {
		this.mapErbsControle = mapErbsControle;
	}
}
