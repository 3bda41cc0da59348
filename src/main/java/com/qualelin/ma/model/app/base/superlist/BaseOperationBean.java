/*
 * Holds one selectable list operation, such as a filter or sort choice: a name, display text, a
 * true value, a SQL fragment and a default flag. Identity is the name plus the true value only.
 * equals and hashCode both use just these two fields, so beans that differ only in display text or
 * SQL are equal. toString returns the display text, so anything that renders a bean through
 * toString shows that text. clone returns a shallow copy.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.text.TextUtils;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

/**
 * 选中操作的javabean
 */
public class BaseOperationBean extends NoProguardBean implements Cloneable {
	private static final long serialVersionUID = -267101505407130997L;
	private String operationName;
	private String operationDisplayValue;
    // 用于隐藏显示，此为真实显示的值
	private String operationTrueValue;
    // 操作语句,列表过滤语句(内容为sql语法结构)
	private String operationSql;
    /**
     * Public and also exposed through isDefault()/setDefault().
     */
    public boolean isDefault = false;

	/**
	 * 构造 默认false
	 */
	public BaseOperationBean(String name,String operationDisplayValue,String operationTrueValue,String operationSql) {
		this(name, operationDisplayValue, operationTrueValue, operationSql, false);
	}
	/**
	 * 构造
	 */
	public BaseOperationBean(String name,String operationDisplayValue,String operationTrueValue,String operationSql,boolean isDefault) {
		super();
		this.operationName=name;
		this.operationDisplayValue = operationDisplayValue;
		this.operationTrueValue = operationTrueValue;
		this.operationSql = operationSql;
		this.isDefault = isDefault;
	}
	
	
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public String getOperationDisplayValue() {
		return operationDisplayValue;
	}
	public void setOperationDisplayValue(String operationDisplayValue) {
		this.operationDisplayValue = operationDisplayValue;
	}
	public String getOperationTrueValue() {
		return operationTrueValue;
	}
	public void setOperationTrueValue(String operationTrueValue) {
		this.operationTrueValue = operationTrueValue;
	}
	public String getOperationSql() {
		return operationSql;
	}
	public void setOperationSql(String operationSql) {
		this.operationSql = operationSql;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * 克隆
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone copies fields shallowly; String fields are shared.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Null only if CloneNotSupportedException was caught, which Object.clone throws only for
		// classes that are not Cloneable.
		return o;
	}
	
	
	
	/**
	 * 重写equals方法
	 */
	 @Override
	public boolean equals(Object obj){      
		boolean flag=false;
	    if(obj!=null){
	    	if (this==obj) {
				flag=true;
			}else{
				BaseOperationBean value = (BaseOperationBean) obj;
		        // TextUtils.equals treats two nulls as equal; for example,
		        // ("sort","Price","price") and ("sort","Cost","price") compare equal because
		        // display text is ignored.
		        if(TextUtils.equals(value.operationName, this.operationName) 
		        		&& TextUtils.equals(value.operationTrueValue, this.operationTrueValue)){
		            flag=true;
		        }
			}
	    }
        return flag;
    }
	 @Override
	public int hashCode() {
		// Combines the same two fields as equals, with null counting as 0, so equal beans hash
		// alike; two null fields give 0.
		int result = operationName == null ? 0 : operationName.hashCode();
		result = 31 * result + (operationTrueValue == null ? 0 : operationTrueValue.hashCode());
		return result;
	}
	 @Override
	public String toString() {
		return operationDisplayValue;
	}
	 
	 public interface BaseOperationMenuStateDelegate{
		 int getOperationState();
	 }
}
