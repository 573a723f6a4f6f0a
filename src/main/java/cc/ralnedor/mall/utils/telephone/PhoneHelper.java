/*
 * Reads the device's line-1 phone number through the TelephonyManager looked up once in the
 * constructor; the number may be null or empty.
 */
package cc.ralnedor.mall.utils.telephone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneHelper {
	private TelephonyManager telephonyManager;

	public PhoneHelper(Context context) {
		telephonyManager = ((TelephonyManager) context
				.getSystemService("phone"));
	}

	public String getPhoneNumber() {
		return telephonyManager.getLine1Number();
	}
}
