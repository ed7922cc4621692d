package br.com.belvibex.anatelsm.controller.db.entidade;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one history column, with the mesAno of the first one. values starts empty, so a failed
 * query still gives a list to read.
 */
public class GraphValues {
	private String date;
	private List<Double> values = new ArrayList<Double>();

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<Double> getValues() {
		return values;
	}
	public void setValues(List<Double> values) {
		this.values = values;
	}
}
