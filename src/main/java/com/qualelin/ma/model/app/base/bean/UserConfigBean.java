/*
 * Stores one user setting as a key and value in the config database through DBUtil, keyed on the
 * pair of userID and key. The static helpers take the user ID from UserConfig.user, and use 0 when
 * no user is set. getUserConfig reads synchronously on the calling thread. saveUserConfig builds
 * the bean at once but writes it on ThreadManager's short pool, so a read made just after a save
 * may not see the new value yet.
 */
package com.qualelin.ma.model.app.base.bean;

import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.HashMap;

/**
 * 用于保存用户的一些配置信息
 */
public class UserConfigBean extends DBBean {

  private static final long serialVersionUID = -410839143082995955L;
  @DBPrimaryKey
  private int userID;
  @DBPrimaryKey
  private String key;
  private String value;

  public UserConfigBean() {
  }

  public UserConfigBean(int userID, String key, String value) {
    this.userID = userID;
    this.key = key;
    this.value = value;
  }

  /**
   * Returns, for the UserID column, the names listed in its modify history; here CardID.
   */
  @Override
  public HashMap<String, String[]> getColNameModifyHistory() {
    HashMap<String, String[]> map = new HashMap<>();
    map.put("UserID",new String[]{"CardID"});
    return map;
  }

  /**
   * 获取用户配置的信息
   *
   * @param key
   * @return
   */
  public static UserConfigBean getUserConfig(String key) {
    int userID = UserConfig.user == null ? 0 : UserConfig.user.getID();
    // 转义单引号，避免拼接进SQL时被注入
    String safeKey = key == null ? null : key.replace("'", "''");
    // The key O'Brien becomes O''Brien in the query; a null key formats as the text null, giving
    // Key='null'.
    return new DBUtil<UserConfigBean>(UserConfigBean.class, AppPath.DB_CONFIG.toString())
        .getBean(String.format("UserID=%d and Key='%s'", userID, safeKey));
  }

  /**
   * 设置用户的配置信息
   *
   * @param key
   * @param value
   */
  public static void saveUserConfig(String key, String value) {
    // The user ID is taken when the call is made, so the later background write is not affected if
    // the user changes in the meantime.
    final int userID = UserConfig.user == null ? 0 : UserConfig.user.getID();
    final UserConfigBean bean = new UserConfigBean(userID, key, value);
    ThreadManager.getShortPool().execute(new Runnable() {
      @Override
      public void run() {
        new DBUtil<UserConfigBean>(UserConfigBean.class, AppPath.DB_CONFIG.toString()).save(bean);
      }
    });
  }

  public int getUserID() {
    return userID;
  }

  public void setUserID(int userID) {
    this.userID = userID;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
