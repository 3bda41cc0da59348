package com.qualelin.ma.model.app.tvview.bean;

/**
 * 功能：街景点位（导航用的扩展点位）
 */
public class LDStationEx extends LDStation {

    private static final long serialVersionUID = 2329858617021627001L;

    public LDStationEx() {
        super();
    }
}
