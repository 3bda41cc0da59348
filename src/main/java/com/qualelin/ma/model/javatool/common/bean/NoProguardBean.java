/*
 * Empty Serializable base type; Response extends it, and so does every response bean derived from
 * Response.
 */
package com.qualelin.ma.model.javatool.common.bean;

import java.io.Serializable;

/**
 *  标记基类: 继承此类的类不应被混淆
 *
 */
public class NoProguardBean implements Serializable{
	private static final long serialVersionUID = -4914156517499568605L;
}
