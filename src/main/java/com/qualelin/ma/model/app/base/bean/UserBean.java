/*
 * Stores a user's login record and a raw JSON profile. cardID is the primary key and pwd goes to
 * the PassWord column. The fields marked DBExclude are read from json on first use and then
 * cached; each getter parses the whole string on its own. Each cache starts at a marker value
 * meaning "not parsed yet", and setJson puts those markers back, so the next read parses the new
 * json.
 */
package com.qualelin.ma.model.app.base.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.annotations.DBColName;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

import java.util.Date;

/**
 * 用户数据
 */
public class UserBean extends BaseBean {

  private static final long serialVersionUID = -8572677395624634141L;
  @DBPrimaryKey
  private String cardID = "-1";
  @DBColName("PassWord")
  private String pwd = "";
  private Date lastLoginTime = new Date();
  private String json = "";
  @DBExclude
  private String unitName;
  /**
   * -100 marks an unparsed region, which is why setJson resets to -100 rather than -1.
   */
  @DBExclude
  private int regionID = -100;
  @DBExclude
  private int patrolTypeID = -1;
  /**
   * Boolean rather than boolean so that null can mean not yet parsed.
   */
  @DBExclude
  private Boolean isQualelin = null;

  /**
   * 获取用户隶属的单位名称
   *
   * @return
   */
  public String getUnitName() {
    // A missing key leaves unitName null, so every call on such json parses it again.
    if (unitName == null) {
      if (TextUtils.isEmpty(json)) {
        return null;
      }
      try {
        // The local json shadows the field; this.json is the raw string being parsed.
        JsonObject json = CommonUtil.getGson().fromJson(this.json, JsonObject.class);
        if (json != null && json.has("unitName")) {
          unitName = json.get("unitName").getAsString();
        }
      } catch (Exception e) {
        AppLog.error(UserBean.class, e.getMessage(), e);
      }
    }
    return unitName;
  }

  /**
   * 获取巡查类别
   *
   * @return
   */
  public int getPatrolTypeID() {
    // Because -1 is both the marker and the result for a missing key, json without patrolTypeID is
    // parsed again on every call.
    if (patrolTypeID == -1) {
      if (TextUtils.isEmpty(json)) {
        return -1;
      }
      try {
        JsonObject json = CommonUtil.getGson().fromJson(this.json, JsonObject.class);
        if (json != null && json.has("patrolTypeID")) {
          // A non-numeric value throws inside getAsInt; the error is logged and -1 is returned.
          patrolTypeID = json.get("patrolTypeID").getAsInt();
        }
      } catch (Exception e) {
        AppLog.error(UserBean.class, e.getMessage(), e);
      }
    }
    return patrolTypeID;
  }

  /**
   * 获取用户隶属的地区ID
   *
   * @return
   */
  public int getRegionID() {
    // The result differs with the input: empty json gives -1 at once, while json "{}" has no
    // regionID and so returns -100.
    if (regionID == -100) {
      if (TextUtils.isEmpty(json)) {
        return -1;
      }
      try {
        JsonObject json = CommonUtil.getGson().fromJson(this.json, JsonObject.class);
        if (json != null && json.has("regionID")) {
          regionID = json.get("regionID").getAsInt();
        }
      } catch (Exception e) {
        AppLog.error(UserBean.class, e.getMessage(), e);
      }
    }
    return regionID;
  }

  /**
   * 是否是领导（qualelinLevel > 0）
   *
   * @return
   */
  public boolean isQualelin() {
    if (isQualelin == null) {
      if (TextUtils.isEmpty(json)) {
        return false;
      }
      try {
        JsonObject json = CommonUtil.getGson().fromJson(this.json, JsonObject.class);
        if (json != null && json.has("qualelinLevel")) {
          // For example, qualelinLevel 2 gives true, while 0 or a negative value gives false.
          isQualelin = json.get("qualelinLevel").getAsInt() > 0;
        }
      } catch (Exception e) {
        AppLog.error(UserBean.class, e.getMessage(), e);
        // A parse failure is not cached, so the next call tries again.
        return false;
      }
    }
    // 没有 qualelinLevel 时视为非领导
    return isQualelin != null && isQualelin;
  }

  /**
   * 获取登录的用户卡号
   *
   * @return
   */
  public String getCardID() {
    return cardID;
  }

  /**
   * 设置登录的用户卡号
   *
   * @param cardID
   */
  public void setCardID(String cardID) {
    this.cardID = cardID;
  }

  /**
   * 获取登录用户的密码
   *
   * @return
   */
  public String getPwd() {
    return pwd;
  }

  /**
   * 设置登录用户的密码
   *
   * @param pwd
   */
  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  /**
   * 获取最后一次登录的时间
   *
   * @return
   */
  public Date getLastLoginTime() {
    return lastLoginTime;
  }

  /**
   * 设置最后一次登录的时间
   *
   * @param lastLoginTime
   */
  public void setLastLoginTime(Date lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

  /**
   * 获取json格式的用户信息
   *
   * @return
   */
  public String getJson() {
    return json;
  }

  /**
   * 设置json格式的用户信息
   *
   * @param json
   */
  public void setJson(String json) {
    // Values cached from the previous json are cleared here.
    this.json = json;
    this.unitName = null;
    this.regionID = -100;
    this.patrolTypeID = -1;
    this.isQualelin = null;
  }
}
