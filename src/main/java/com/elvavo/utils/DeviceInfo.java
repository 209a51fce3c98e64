package com.elvavo.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.elvavo.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DeviceInfo {
	private static final String TAG = "a";
	private Context context;

	public DeviceInfo(@Nonnull Context context) {
		this.context = context;
	}

	/**
	 * get device max core speed.
	 * 
	 * @return device's clock, return 0 if can not get it.
	 */
	public static float getCpuMaxFrequency() {
		float frequency = 0;

		try {
			// Runs cat in a subprocess and parses its output. cpufreq reports this value in kHz.
			// Any failure, including unparseable output, gives 0.
			frequency = readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		} catch (final Exception e) {
			Log.e(TAG, "Failed to get CPU Clock: " + e.getMessage());
			frequency = 0;
		}
		return frequency;
	}

	/**
	 * get device android ID.
	 * 
	 * @return a string representing android ID, return empty is not available.
	 */
	private String getAndroidId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Normalises null to "", so getDeviceId can trim it.
		return TextUtils.isEmpty(androidId) ? "" : androidId;
	}

	/**
	 * get device serial number.
	 * 
	 * @return a string representing serial number, return empty is not
	 *         available.
	 */
	private String getSerial() {
		String serial = Build.SERIAL;
		return TextUtils.isEmpty(serial) ? "" : serial;
	}

	/**
	 * get devices's imei
	 * 
	 * @return a string represent imei number, return empty is not available.
	 */

	private String getImei() {

		String deviceId = null;

		// Without READ_PHONE_STATE, returns "" without touching TelephonyManager.
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
				if (!TextUtils.isEmpty(deviceId)) {
					return deviceId;
				}
			}
		}

		return "";
	}

	public String getMcc() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string is the 3-digit MCC followed by the MNC, e.g. "310260" gives "310"
		// here and "260" from getMnc. Null if shorter than 3 characters.
		String networkOperator = telephonyManager.getNetworkOperator();
		Log.i(TAG, "Network Operator is:" + networkOperator);
		if (networkOperator != null && networkOperator.length() >= 3) {
			return networkOperator.substring(0, 3);
		} else {
			return null;
		}
	}

	public String getMnc() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telephonyManager.getNetworkOperator();
		if (networkOperator != null && networkOperator.length() >= 3) {
			// Everything after the 3-digit MCC. This is "" when the string is exactly 3 characters
			// long.
			return networkOperator.substring(3);
		} else {
			return null;
		}
	}

	public String getSimMcc() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Same split as getMcc, but on the SIM operator instead of the registered network.
		String networkOperator = telephonyManager.getSimOperator();
		if (networkOperator != null && networkOperator.length() >= 3) {
			return networkOperator.substring(0, 3);
		} else {
			return null;
		}
	}

	public String getSimMnc() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telephonyManager.getSimOperator();
		if (networkOperator != null && networkOperator.length() >= 3) {
			return networkOperator.substring(3);
		} else {
			return null;
		}
	}

	/**
	 * get device manufacturer plus device model name.
	 */
	public String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Avoids repeating the manufacturer when the model already starts with it. The check is
		// case sensitive.
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * get device's phone number
	 * 
	 * @return - a string representing device's phone number,return null if it
	 *         is not available
	 */
	public @Nullable
	@SuppressLint("HardwareIds")
	String getPhoneNumber() {

		String number = null;

		if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// Null without READ_PHONE_STATE or the telephony service. The returned number
				// itself may also be null or empty.
				number = telephonyManager.getLine1Number();
			}
		}

		return number;
	}

	/**
	 * get device screen size. The size is calculated in pixels.
	 * 
	 * @return a string in "widthxheight" format indicate current device
	 *         screen size
	 */
	public String getScreenSize() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		// Display.getSize is called by reflection. If that fails, getWidth and getHeight are used
		// instead. The result looks like "1080x1920".
		try {
			Class<?> point = Class.forName("android.graphics.Point");
			Method getSize = Display.class.getMethod("getSize", point);
			getSize.invoke(display, size);
		} catch (Exception e) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size.x + "x" + size.y;
	}

	/**
	 * get device current available ram memory size.
	 * 
	 * @return -amount of free memory on this device in bytes, return 0 if failed
	 *         to do so
	 */
	public float getAvailableMemory() {
		float availavleMemory = 0;
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(info);
			// In bytes. Any failure leaves 0.
			availavleMemory = info.availMem;
		} catch (Exception e) {
			Log.e(TAG, "Failed to get ram size", e);
			availavleMemory = 0;
		}
		return availavleMemory;
	}

	/**
	 * get current device OS version
	 * 
	 * @return a string representing the formatted version string
	 */
	public String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * return device id if available.The device id will use the following field
	 * according to the order of priority.
	 * <ul>
	 * <li> android id</li>
	 * <li> serial number</li>
	 * <li> IMEI</li>
	 * </ul>
	 * 
	 * @return a string representing device id
	 */
	public @Nonnull
	String getDeviceId() {

		String deviceId = "";

		final int TOTAL = 4;

		// Tries the Android ID, then the serial, then the IMEI, each trimmed, until one passes
		// SimpleCrypto.verifySecret. Case 3 resets to "" and ends the loop, so the result is
		// either a passing value or "", never null.
		for (int i = 0; !SimpleCrypto.verifySecret(deviceId) && i < TOTAL; i++) {
			Log.d(TAG, "Try to look for device ID using method " + i);

			switch (i) {
				case 0:
					deviceId = getAndroidId();
					break;
				case 1:
					deviceId = getSerial();
					break;
				case 2:
					deviceId = getImei();
					break;
				default:
					deviceId = "";
					Log.e(TAG, "Failed to find device id!");
					break;
			}

			deviceId = deviceId.trim();
		}

		Log.d(TAG, "Device ID: " + deviceId);

		return deviceId;
	}

	private static String readStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		// Lines are joined without separators, so single-line numeric output parses directly.
		Scanner sc = new Scanner(is);
		while (sc.hasNextLine()) {
			sb.append(sc.nextLine());
		}
		sc.close();
		return sb.toString();
	}

	private static int readIntFromFile(String path) throws IOException {
		ProcessBuilder pb = new ProcessBuilder("/system/bin/cat", path);
		Process process = pb.start();
		try {
			String result = readStream(process.getInputStream());
			// Throws NumberFormatException on empty or non-numeric output.
			return Integer.parseInt(result);
		} finally {
			process.destroy();
		}
	}
}
