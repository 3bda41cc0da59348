/*
 * Empty marker interface with no methods; DBBean implements it.
 */
package com.qualelin.ma.model.app.tool.bean;

public interface IBean {
}
