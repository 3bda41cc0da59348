package com.qualelin.ma.model.app.truevison.event;

import com.qualelin.ma.model.app.truevison.LDTrueVision;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;

/**
 * Called from the tap menu; marker objects may have been changed before delivery.
 */
public interface IOnLDPartEvent {

    /**
     * 事件上报
     *
     * @param tv
     * @param station
     * @param ldCoord
     */
    void OnEventReport(LDTrueVision tv, LDStation station, LDMarker ldCoord);

    /**
     * 部件上报
     *
     * @param tv
     * @param station
     * @param part    部件
     */
    void OnPartReport(LDTrueVision tv, LDStation station, LDMarker part);

    /**
     * 显示信息
     *
     * @param tv
     * @param part
     */
    void OnShowInfo(LDTrueVision tv, LDMarker part);
}
