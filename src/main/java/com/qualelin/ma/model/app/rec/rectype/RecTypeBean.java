/*
 * Represents one node of the rec type tree. The persisted columns describe one type and its
 * parent, while children and isSelected live only in memory (marked DBExclude) and are filled by
 * RecTypeDB and RecTypeActivity.
 */
package com.qualelin.ma.model.app.rec.rectype;

import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

import java.util.ArrayList;

/**
 * 案卷类别， 分物理层，componet, 主要业务
 */
public class RecTypeBean extends DBBean {

	private static final long serialVersionUID = -4864340419428349358L;

	@DBPrimaryKey
	private int recTypeID;// 类别ID
	private String recTypeName = "";// 名称
	/**
	 * RecTypeDB builds trees only from levels 1 to 3 and ignores rows with any other level.
	 */
	private int recTypeLevel;// 类别的级别
	private String phyLayerID;// 物理层ID
	private String recTypeCode;// 类别代码

	private String uniqueCode; // 在整棵树中唯一的编码

	private String recTypeDesc;// 类别描述
	private int parentID;// 父类别ID
	@DBExclude
	public ArrayList<RecTypeBean> children;
	@DBExclude
	public boolean isSelected = false;
	
	private boolean isInfoFromServer;

	
	
	public void addChild (RecTypeBean child){
		if(children == null){
			children = new ArrayList<>();
		}
		children.add(child);
	}
	
	
	@Override
	public boolean equals(Object object) {
		// Equality depends only on recTypeID, so two beans loaded separately for the same row are
		// equal even if their names or children differ.
		return object != null && object instanceof RecTypeBean && ((RecTypeBean)object).getRecTypeID() == this.getRecTypeID();
	}
	
	
	@Override
	public RecTypeBean clone(){
		RecTypeBean recTypeBean = new RecTypeBean();
		recTypeBean.setRecTypeID(this.getRecTypeID());
		recTypeBean.setRecTypeName(this.getRecTypeName());
		recTypeBean.setRecTypeLevel(this.getRecTypeLevel());
		recTypeBean.setRecTypeCode(this.getRecTypeCode());
		recTypeBean.setUniqueCode(this.getUniqueCode());
		recTypeBean.setParentID(this.getParentID());
		recTypeBean.setRecTypeDesc(this.getRecTypeDesc());
		recTypeBean.setPhyLayerID(this.getPhyLayerID());
		return recTypeBean;
	}

	public String getRecTypeCode() {
		return recTypeCode;
	}

	public void setRecTypeCode(String recTypeCode) {
		this.recTypeCode = recTypeCode;
	}

	public String getRecTypeDesc() {
		return recTypeDesc;
	}

	public void setRecTypeDesc(String recTypeDesc) {
		this.recTypeDesc = recTypeDesc;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isInfoFromServer() {
		return isInfoFromServer;
	}

	public void setInfoFromServer(boolean isInfoFromServer) {
		this.isInfoFromServer = isInfoFromServer;
	}

	public int getRecTypeID() {
		return recTypeID;
	}

	public void setRecTypeID(int recTypeID) {
		this.recTypeID = recTypeID;
	}

	public String getRecTypeName() {
		return recTypeName;
	}

	public void setRecTypeName(String recTypeName) {
		this.recTypeName = recTypeName;
	}

	public int getRecTypeLevel() {
		return recTypeLevel;
	}

	public void setRecTypeLevel(int recTypeLevel) {
		this.recTypeLevel = recTypeLevel;
	}

	public String getPhyLayerID() {
		return phyLayerID;
	}

	public void setPhyLayerID(String phyLayerID) {
		this.phyLayerID = phyLayerID;
	}
}
