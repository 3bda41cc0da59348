package com.qualelin.map.location.common;

/**
 * 鉴权请求中的SDK信息。
 */
public class SdkRequest {
	private final String sdkName;
	private final String version;
	private final String description;

	private SdkRequest(Builder builder) {
		this.sdkName = builder.sdkName;
		this.version = builder.version;
		this.description = builder.description;
	}

	public String getSdkName() {
		return sdkName;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public static class Builder {
		private final String sdkName;
		private final String version;
		private final String description;

		public Builder(String sdkName, String version, String description) {
			this.sdkName = sdkName;
			this.version = version;
			this.description = description;
		}

		public SdkRequest build() {
			return new SdkRequest(this);
		}
	}
}
