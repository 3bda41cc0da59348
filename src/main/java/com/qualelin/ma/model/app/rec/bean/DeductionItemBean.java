/*
 * Holds one deduction item: its name, description, sub type ID, deducted score and total score,
 * with plain getters and setters. As a DBBean whose itemID field carries the DBPrimaryKey
 * annotation, it is stored in the data database, and RecModel has DBUtil check and update its
 * table there. Only the deducted score, description and other fields are set through setters, and
 * no logic ties the two scores together.
 */
package com.qualelin.ma.model.app.rec.bean;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

public class DeductionItemBean extends DBBean{
	@DBPrimaryKey
	private int itemID;
	private String itemName;
	private int subTypeID;
	private String itemDesc;
	private int deductionScore;
	private int totalScore;
	
	public int getItemID() {
		return itemID;
	}
	public String getItemName() {
		return itemName;
	}
	public int getSubTypeID() {
		return subTypeID;
	}
	public String getItemDesc() {
		return itemDesc;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public int getDeductionScore() {
		return deductionScore;
	}
	public void setDeductionScore(int deductionScore){
		this.deductionScore = deductionScore;
	}
	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setSubTypeID(int subTypeID) {
		this.subTypeID = subTypeID;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	
	
}
