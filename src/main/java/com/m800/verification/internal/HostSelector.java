/*
 * Keeps an ordered list of server base URLs and a cursor into it, so callers can fall back from
 * one host to the next. setConfiguration must run first: it fills the list from the configuration,
 * or from the constructor's base URL when the configuration gives none, and resets the cursor to
 * the first host.
 */
package com.m800.verification.internal;

import com.m800.verification.M800VerificationConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostSelector {
	private String baseUrl;
	private M800VerificationConfiguration configuration;
	private List hosts;
	private int hostIndex;
	private String currentHost;

	private void initHosts(String defaultHost) {
		hosts = new ArrayList();

		if (configuration.getHosts() != null) {
			hosts.addAll(configuration.getHosts());
		}

		if (hosts.isEmpty()) {
			if (defaultHost.length() > 0 && defaultHost.charAt(defaultHost.length() - 1) != '/') {
				defaultHost = defaultHost + "/";
			}
			hosts.add(defaultHost);
		}

		// Each entry is made to end in '/', so a configured "api" becomes "api/" and paths can be
		// appended directly.
		for (int i = 0; i < hosts.size(); i++) {
			String url = (String) hosts.get(i);
			if (url.length() > 0 && url.charAt(url.length() - 1) != '/') {
				hosts.set(i, url + "/");
			}
		}
	}

	public void setConfiguration(M800VerificationConfiguration configuration) {
		this.configuration = configuration;
		this.initHosts(baseUrl);
		hostIndex = 0;
		currentHost = (String) hosts.get(0);
	}

	public boolean hasNextHost() {
		// With two hosts this is true at index 0 and false at index 1; moving past the last entry
		// makes ArrayList.get throw.
		return hostIndex < hosts.size() - 1;
	}

	public int getHostIndex() {
		return hostIndex;
	}

	public HostSelector(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void moveToNextHost() {
		hostIndex++;
		currentHost = (String) hosts.get(hostIndex);
	}

	public List<String> getHosts() {
		return Collections.unmodifiableList(hosts);
	}

	public String getCurrentHost() {
		return currentHost;
	}
}
