/*
 * Holds the fields of one process record: the activity definition name, the action time, the part
 * name, the item ID, a label and the transfer opinion, each with a plain getter and setter and no
 * checks. It extends NoProguardBean. It declares a fixed serialVersionUID, which Java
 * serialization compares when it reads an instance back, so changing it breaks reading instances
 * written earlier.
 */
package com.qualelin.ma.model.app.rec.bean;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.Date;

public class ProcessBean extends NoProguardBean{
	private static final long serialVersionUID = -4335640384815487776L;
	private String actDefName;
	private Date actionTime;
	private String partName;
	private int itemID;
	private String label;
	private String transOpinion;

	public String getActDefName() {
		return actDefName;
	}
	public void setActDefName(String actDefName) {
		this.actDefName = actDefName;
	}
	public Date getActionTime() {
		return actionTime;
	}
	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}
	public String getPartName() {
		return partName;
	}
	public void setPartName(String partName) {
		this.partName = partName;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTransOpinion() {
		return transOpinion;
	}
	public void setTransOpinion(String transOpinion) {
		this.transOpinion = transOpinion;
	}
}
