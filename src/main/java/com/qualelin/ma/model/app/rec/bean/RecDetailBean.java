/*
 * Carries the list of ProcessBean entries for one record's detail, with only a getter and setter
 * and no logic of its own.
 */
package com.qualelin.ma.model.app.rec.bean;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.List;

public class RecDetailBean extends NoProguardBean {
    private static final long serialVersionUID = 4435674465584659768L;

    private List<ProcessBean> processInfo;

    public List<ProcessBean> getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(List<ProcessBean> processInfo) {
        this.processInfo = processInfo;
    }

}
