package com.qualelin.ma.model.app.map.posup;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.annotations.DBAscPKID;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.BaseBean;
import com.qualelin.ma.model.app.tool.bean.DBField;

import java.util.Date;
import java.util.List;

/**
 * 巡检位置
 *
 */
@DBAscPKID
@DBTableName("PatrolPos")
public class PositionBean extends BaseBean {
    private static final long serialVersionUID = 5237808805473344068L;

    public PositionBean() {

    }

    /**
     * Used for filler points: the time comes from the argument, and a null location leaves both
     * coordinates at -1.
     */
    public PositionBean(long time, Location location) {
        setUpdateTime(Convert.toStr(new Date(time)));
        if (location != null) {
            setCoordL(location.getLongitude());
            setCoordB(location.getLatitude());
        }
    }

    /**
     * location must not be null. The time is taken from the location itself.
     */
    public PositionBean(Location location) {
        setUpdateTime(Convert.toStr(new Date(location.getTime())));
        setCoordL(location.getLongitude());
        setCoordB(location.getLatitude());
    }

    @Override
    public void onInitFieldListFinished(List<DBField> fieldList) {
        // Removes the inherited "name" column from the table mapping. The break right after remove
        // keeps the loop from iterating a list it has just changed.
        for (DBField item : fieldList) {
            if (item.getFieldName().equalsIgnoreCase("name")) {
                fieldList.remove(item);
                break;
            }
        }
    }

    @Override
    public String getIsExistSql() {
        // A row counts as existing if either the ID or the updateTime matches, so two points with
        // the same time are treated as one row.
        return "[ID]=" + getID() + " OR " + "UpdateTime='" + updateTime + "'";
    }

    @Expose
    private String updateTime;
    /**
     * coordL holds longitude and coordB latitude. Every coordinate stays -1 when never set.
     */
    @Expose
    private double coordL = -1;
    @Expose
    private double coordB = -1;
    /**
     * Projected coordinates set by the caller. They stay -1 when no location was known.
     */
    @Expose
    private double coordX = -1;
    @Expose
    private double coordY = -1;

    /**
     * -1 until the service assigns the current user's ID.
     */
    private int patrolID = -1;
    private int dutyGridID = -1;
    /**
     * Set to 1 for points from a real location. Filler points keep 0.
     */
    private int inGridFlag;

    public int getPatrolID() {
        return patrolID;
    }

    public void setPatrolID(int patrolID) {
        this.patrolID = patrolID;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getDutyGridID() {
        return dutyGridID;
    }

    public void setDutyGridID(int dutyGridID) {
        this.dutyGridID = dutyGridID;
    }

    public int getInGridFlag() {
        return inGridFlag;
    }

    public void setInGridFlag(int inGridFlag) {
        this.inGridFlag = inGridFlag;
    }

    public double getCoordL() {
        return coordL;
    }

    public void setCoordL(double coordL) {
        this.coordL = coordL;
    }

    public double getCoordB() {
        return coordB;
    }

    public void setCoordB(double coordB) {
        this.coordB = coordB;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }
}
