package com.qualelin.ma.model.app.rec.bean;

/**
 * Pairs each media use with the fixed integer code that type() returns.
 */
public enum MediaUseType {
	Normal(0),//普通
	Deal_Pre(101),//办理前 
	Deal_Aft(102),//办理后
	Attachment(119),//附件
	Doc(200);//文书
	
	private int type;
	MediaUseType(int type){
		this.type=type;
	}
	public int type(){
		return this.type;
	}
}
