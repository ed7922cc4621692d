package br.com.belvibex.anatelsm.nav.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.util.HttpHelper;

/**
 * GETs a URL off the main thread and hands the body (null on failure) to the caller's
 * onAsyncTaskFinished(String, requestCode, resultCode). The caller must implement
 * OnAsyncTaskFinished. A message id other than -1 shows a ProgressDialog while the request runs.
 */
public class AsyncGetJson extends AsyncTask<Void, Void, String> {

	private Context context;
	private String url;
	private int mensagem;
	private int requestCode;
	private int resultCode;
	private ProgressDialog pDialog;

	public AsyncGetJson(Context context, String url, int mensagem, int requestCode, int resultCode) {
		this.context = context;
		this.url = url;
		this.mensagem = mensagem;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}

	@Override
	protected void onPreExecute() {
		if (mensagem != -1) {
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getString(mensagem));
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return HttpHelper.loadString(context, url);
	}

	@Override
	protected void onPostExecute(String result) {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		((OnAsyncTaskFinished) context).onAsyncTaskFinished(result, requestCode, resultCode);
	}
}
