package com.qualelin.ma.model.javatool.common.bean;

import java.io.Serializable;

/**
 * A key and its value, e.g. an attribute name and its text.
 */
public class KeyValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
