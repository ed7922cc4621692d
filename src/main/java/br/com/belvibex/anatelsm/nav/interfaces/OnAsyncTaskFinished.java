/*
 * Callback for background work, reporting a Boolean or String result with request and result
 * codes.
 */
package br.com.belvibex.anatelsm.nav.interfaces;

public interface OnAsyncTaskFinished {
	public void onAsyncTaskFinished(Boolean result, int requestCode, int resultCode);
	public void onAsyncTaskFinished(String result, int requestCode, int resultCode);
}
