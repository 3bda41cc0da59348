package com.qualelin.ma.model.app.tool.bean;

/**
 * A stored bean with an ID and a name (columns ID and Name).
 */
public class BaseBean extends DBBean {

	private static final long serialVersionUID = 1L;

	private int ID;
	private String name;

	public BaseBean() {
	}

	public BaseBean(int ID, String name) {
		this.ID = ID;
		this.name = name;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
