/*
 * Lazily created singleton that sends a command to a local device and reads replies of the form
 * "<url>: <value>". Callers can take the whole reply, its integer value, its text value or a
 * success check. Each parser goes through the four-argument sendLocalCommandGetFullResponse with a
 * timeout argument of 80. That method returns null as written, so the parsers give -1, null and
 * false.
 */
package com.p2p.util;

import android.text.TextUtils;

public class CommandHelper {
	private static CommandHelper instance;

	public static synchronized CommandHelper getInstance() {
		if (instance == null) {
			instance = new CommandHelper();
		}
		return instance;
	}

	public String sendLocalCommandGetFullResponse(String localIp, String url, String cmd, int timeout) {
		return null;
	}

	public int sendLocalCommandGetIntResponse(String localIp, String url, String cmd) {
		String responseContent = sendLocalCommandGetFullResponse(localIp, url, cmd);
		if (!TextUtils.isEmpty(responseContent) && responseContent.startsWith(url)) {
			// Skips the url and a two-character separator: with url "cmd", the reply "cmd: 12"
			// gives 12. A reply no longer than the url plus two gives -1.
			String errorCode = responseContent.length() > url.length() + 2 ? responseContent.substring(url.length() + 2) : null;
			if (!TextUtils.isEmpty(errorCode)) {
				try {
					return Integer.parseInt(errorCode);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		return -1;
	}
	
	public String sendLocalCommandGetStringResponse(String localIp, String url, String cmd) {
		String responseContent = sendLocalCommandGetFullResponse(localIp, url, cmd);
		if (!TextUtils.isEmpty(responseContent) && responseContent.startsWith(url)) {
			// Math.min keeps the index in range, so the reply "cmd:" with url "cmd" returns an
			// empty string instead of throwing.
			return responseContent.substring(Math.min(url.length() + 2, responseContent.length()));
		}
		
		return null;
	}
	
	public boolean sendLocalCommandGetSuccess(String localIp, String url, String cmd) {
		String responseContent = sendLocalCommandGetFullResponse(localIp, url, cmd);
		// Success only on an exact, case-insensitive match of "<url>: 0".
		if (!TextUtils.isEmpty(responseContent) && responseContent.equalsIgnoreCase(url + ": 0")) {
			return true;
		}
		
		return false;
	}
	
	public String sendLocalCommandGetFullResponse(String localIp, String url, String cmd) {
		return sendLocalCommandGetFullResponse(localIp, url, cmd, 80);
	}
}
