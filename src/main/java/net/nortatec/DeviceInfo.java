package net.nortatec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public final class DeviceInfo {
	/** installation id: made once, kept in the "bmob_sp" preferences */
	public static String getUuid(Context context) {
		PreferenceStore store = new PreferenceStore(context);
		String uuid = store.getString("uuid", null);
		// A new random id is stored only when none exists, so later calls return the same value.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			store.putString("uuid", uuid);
		}
		return uuid;
	}

	/** the phone's IMEI; the installation id where it cannot be read */
	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null or empty id, or a denied permission, falls back to the installation id.
			if (!TextUtils.isEmpty(imei))
				return imei;
		} catch (SecurityException e) {
		}
		return getUuid(context);
	}

	/** first IPv4 address of the device that is not loopback, else 127.0.0.1 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Interfaces are taken in enumeration order, and IPv6 addresses are skipped.
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		return "127.0.0.1";
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
