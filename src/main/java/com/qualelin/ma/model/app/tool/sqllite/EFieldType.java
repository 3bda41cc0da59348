/*
 * Names field kinds by lowercase type strings; every constant prefixed B_ counts as a base type,
 * which leaves FT_Other as the only non-base kind.
 */
package com.qualelin.ma.model.app.tool.sqllite;

public enum EFieldType {

	B_Int("int"), B_Boolean("boolean"), B_Float("float"), B_Double("double"), B_Long("long"), B_String("string"), B_Date(
			"date"), B_Enum("enum"), FT_Other("other");

	String type;

	EFieldType(String type) {
		this.type = type;
	}

	public String type() {
		return type;
	}

	public boolean isBaseType() {
		return this.name().startsWith("B_");
	}

	/**
	 * Matches type() case-insensitively; null or unmatched strings give FT_Other.
	 */
	public static EFieldType parse(String type) {
		for (EFieldType fieldType : values()) {
			if (fieldType.type().equalsIgnoreCase(type)) {
				return fieldType;
			}
		}
		return FT_Other;
	}

}
