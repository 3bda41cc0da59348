package com.qualelin.LicenseKey.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * One licence check: the key and the SDK's version and description, as request parameters.
 */
public class AuthRequest {
	private final String key;
	private final String version;
	private final String description;

	public AuthRequest(String key, String version, String description) {
		this.key = key;
		this.version = version;
		this.description = description;
	}

	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key == null ? "" : key);
		params.put("ver", version);
		params.put("desc", description);
		return params;
	}
}
