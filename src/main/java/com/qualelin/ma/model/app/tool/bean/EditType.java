/*
 * Edit kinds Del, Save and Insert, passed to DBBean.editChildBean.
 */
package com.qualelin.ma.model.app.tool.bean;

public enum EditType {

	Del,
	
	Save,
	
	Insert,
}
