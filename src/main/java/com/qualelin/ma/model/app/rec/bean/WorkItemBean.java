/*
 * Plain holder for one work item: its ID, name, label, description, parent ID, display order,
 * display property and group. It has only getters and setters, with no checks or derived values.
 */
package com.qualelin.ma.model.app.rec.bean;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

public class WorkItemBean extends NoProguardBean {
    private static final long serialVersionUID = 8029203131353657558L;

    /**
     * All numeric fields here are boxed Integer, so each one can be null when absent and must be
     * checked before unboxing or comparing as int.
     */
    private Integer workItemID;

    private String workItemName;

    private String label;

    private String workItemDesc;

    private Integer parentID;

    /**
     * Any ordering by this value happens outside the class; nothing here sorts or validates it.
     */
    private Integer showOrder;

    private String showProp;

    private Integer workItemGroup;

    public Integer getWorkItemID() {
        return workItemID;
    }

    public void setWorkItemID(Integer workItemID) {
        this.workItemID = workItemID;
    }

    public String getWorkItemName() {
        return workItemName;
    }

    public void setWorkItemName(String workItemName) {
        this.workItemName = workItemName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWorkItemDesc() {
        return workItemDesc;
    }

    public void setWorkItemDesc(String workItemDesc) {
        this.workItemDesc = workItemDesc;
    }

    public Integer getParentID() {
        return parentID;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public String getShowProp() {
        return showProp;
    }

    public void setShowProp(String showProp) {
        this.showProp = showProp;
    }

    public Integer getWorkItemGroup() {
        return workItemGroup;
    }

    public void setWorkItemGroup(Integer workItemGroup) {
        this.workItemGroup = workItemGroup;
    }
}
