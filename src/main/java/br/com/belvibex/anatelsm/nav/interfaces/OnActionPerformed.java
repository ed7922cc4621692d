/*
 * Lets fragments report an action code, with extras, to their activity.
 */
package br.com.belvibex.anatelsm.nav.interfaces;

import android.os.Bundle;

public interface OnActionPerformed {
	public void onActionPerformed(int action, Bundle bundle);
}
