package br.com.belvibex.anatelsm.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Singleton over the system's TelephonyManager that tells whether the device has two SIM slots and
 * whether both hold a ready SIM. The answers are read live on each call.
 */
public class TelephonyInfo {

	private static TelephonyInfo instance;
	private TelephonyManager telephonyManager;

	public static TelephonyInfo getInstance(Context context) {
		if (instance == null)
			instance = new TelephonyInfo(context.getApplicationContext());
		return instance;
	}

	private TelephonyInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * True when the device has two or more SIM slots in use by the modem.
	 */
	public boolean isDualSIM() {
		return telephonyManager.getActiveModemCount() > 1;
	}

	/**
	 * True when the SIMs of slot 1 and slot 2 are both ready.
	 */
	public boolean isWithBothSIMs() {
		return isDualSIM()
				&& telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY
				&& telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}
}
