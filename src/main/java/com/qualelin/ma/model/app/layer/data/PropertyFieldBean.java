/*
 * Pairs a database column name (field, marked with DBPrimaryKey) with the id and display name kept
 * by BaseBean. getDefaultValueSqls builds a fresh list of nine default column entries on each
 * call, with ids 1 through 9 in the order they are added.
 */
package com.qualelin.ma.model.app.layer.data;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PropertyFieldBean extends BaseBean {

    private static final long serialVersionUID = 8515559829197483974L;

    /**
     * 字段名
     */
    @DBPrimaryKey
    private String field;

    public PropertyFieldBean() {
        super();
    }

    /**
     * Passes id and name up to BaseBean; only the column name is stored here.
     */
    public PropertyFieldBean(int id, String name, String field) {
        super(id, name);
        this.field = field;
    }

    @Override
    public String toString() {
        // Renders as column, then a colon, then display name; the first default entry gives
        // "OBJID:" followed by its name.
        return this.getField() + ":" + this.getName();
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }


    /**
     * Builds and returns a new mutable list on every call, so a caller may add to or reorder it
     * without affecting later calls.
     */
    public static List<PropertyFieldBean> getDefaultValueSqls() {
        List<PropertyFieldBean> defaltSqls = new ArrayList<PropertyFieldBean>();

        defaltSqls.add(new PropertyFieldBean(1, "部件编码", "OBJID"));
        defaltSqls.add(new PropertyFieldBean(2, "部件名称", "OBJNAME"));
        defaltSqls.add(new PropertyFieldBean(3, "主管部门代码", "DEPTCODE1"));
        defaltSqls.add(new PropertyFieldBean(4, "主管部门名称", "DEPTNAME1"));
        defaltSqls.add(new PropertyFieldBean(5, "权属单位代码", "DEPTCODE2"));
        defaltSqls.add(new PropertyFieldBean(6, "权属单位名称", "DEPTNAME2"));
        defaltSqls.add(new PropertyFieldBean(7, "养护单位代码", "DEPTCODE3"));
        defaltSqls.add(new PropertyFieldBean(8, "养护单位名称", "DEPTNAME3"));
        defaltSqls.add(new PropertyFieldBean(9, "部件状态", "OBJSTATE"));

        return defaltSqls;
    }

}
