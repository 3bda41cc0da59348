/*
 * Swaps the characters (, ) and ' for fixed marker tokens and back; encode of f('a') gives
 * f*LDSql_1**LDSql_3*a*LDSql_3**LDSql_2*, and null or empty input yields "".
 */
package com.qualelin.ma.model.app.tool.sqllite;

public class SqlEncoder {
	public static String decode(String encodeSql) {
		if (encodeSql == null || "".equals(encodeSql)) {
			encodeSql = "";
		} else {
			if (encodeSql.contains("*LDSql_")) {
				encodeSql = encodeSql.replace("*LDSql_1*", "(")
						.replace("*LDSql_2*", ")")
						.replace("*LDSql_3*", "'");
			}

		}
		return encodeSql;
	}

	public static String encode(String plainSql) {
		if (plainSql == "" || plainSql == null)
			return "";
		else
			return plainSql.replace("(", "*LDSql_1*")
					.replace(")", "*LDSql_2*").replace("'", "*LDSql_3*");
	}
}
