/*
 * Keeps device details in static fields that check fills: IMEI, IMSI, phone number, screen
 * density, carrier code and a device id. The id comes from IMEI or IMSI, is overridden by a
 * "DeviceId" file on external storage when that file exists, and otherwise is a new random UUID
 * written back to that file. Until check runs, the dp/px converters use the default density of 1.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取电信运营商
 */
public class Device {
	public static String IMEI;
	public static String IMSI;
	public static String phone;
	public static String deviceId;
	public static String telecomId = "tel"; // 移动：cmcc 联通：cnc 电信：tel
	public static float density = 1f;

	/**
	 * The +0.5f rounds positive values to the nearest int. For example 10.3 dp at density 1.5
	 * gives 15.45 + 0.5 = 15.95, which becomes 15.
	 */
	public static int dp2px(float dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int px2dp(float px) {
		return (int) (px / density + 0.5f);
	}

	/**
	 * The method returns the first non-loopback address found on any interface, which may be IPv6
	 * or link-local. It returns null when there is none or when enumeration fails.
	 */
	public String ip() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	/**
	 * The steps run in this order because checkTelecomId and checkDeviceId read IMSI and IMEI,
	 * which are filled just above.
	 */
	public static void check(Context context, String deviceIdPath) {
		TelephonyManager telephonymanager = null;
		try {
			telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (telephonymanager != null) {
			IMEI = telephonymanager.getDeviceId();
			IMSI = telephonymanager.getSubscriberId();
			phone = telephonymanager.getLine1Number();
            // A leading "+86" is removed, so "+8613..." is stored as "13...".
            if(!TextUtils.isEmpty(phone) && phone.startsWith("+86")){
                phone = phone.substring(3);
            }
		}
		density = context.getResources().getDisplayMetrics().density;
		checkTelecomId();
		checkDeviceId(deviceIdPath);
	}

	private static void checkTelecomId() {
		// A null IMSI or an unmatched prefix leaves telecomId unchanged, and its default is "tel".
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				telecomId = "cmcc";// 移动运营商
			} else if (IMSI.startsWith("46001")) {
				telecomId = "cnc";// 联通运营商
			} else if (IMSI.startsWith("46003")) {
				telecomId = "tel";// 电信运行商
			}
		}
	}

	private static void checkDeviceId(String path) {
		if (!TextUtils.isEmpty(IMEI))
			deviceId = IMEI;
		else if (!TextUtils.isEmpty(IMSI))
			deviceId = IMSI;
		// The path is appended to the storage root directly, so it needs a leading separator to
		// name a subdirectory.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, "DeviceId");
		if (file.exists()) {
			FileReader fr = null;
			BufferedReader in = null;
			try {
				fr = new FileReader(file);
				in = new BufferedReader(fr);
				// An existing file overrides the IMEI or IMSI choice. An empty file makes readLine
				// return null, which leads to a new UUID below.
				deviceId = in.readLine();
			} catch (Exception e) {

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {

					}
				}
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (TextUtils.isEmpty(deviceId)) {
			UUID uuid = UUID.randomUUID();
			deviceId = uuid.toString();
			// The old file is removed and then created again, so it ends up holding only the new
			// id.
			if (file.exists()) {
				file.delete();
			}
			BufferedWriter writer = null;
			try {
				file.createNewFile();
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(deviceId);
			} catch (Exception ex) {

			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
