/*
 * Holds what is needed to post one notification: icon resource, count, sound file, styled title,
 * message and ticker, vibrate and sound flags, a repeat interval with its PendingIntent, and a
 * target class name with a Bundle. The class only stores and returns these values, with no checks
 * or logic between them. The numeric fields start at -1 and soundFile starts empty, so a reader
 * can tell a value was never set. Any rule about which fields must be filled lives with whoever
 * builds or reads the bean.
 */
package com.qualelin.ma.model.app.base.bean;

import android.app.PendingIntent;
import android.os.Bundle;
import android.text.Spanned;

import com.qualelin.ma.model.app.tool.bean.BaseBean;

/**
 * 用于记录一条通知的一些必要信息的
 */
public class NotifyBean extends BaseBean {

  private static final long serialVersionUID = -5685370978050499945L;
  private Bundle bundle;
  private String className;
  /**
   * -1 marks that no icon was set; the setter accepts any value.
   */
  private int iconRes = -1;
  /**
   * -1 marks that no count was set.
   */
  private int num = -1;
  private String soundFile = "";
  /**
   * Spanned lets the title, message and ticker carry styled text rather than plain strings.
   */
  private Spanned msg;
  private Spanned title;
  private Spanned ticker;
  private boolean isVibrate;
  private boolean isSound;
  private boolean isInterval;
  /**
   * -1 means no interval was set, as the setter's comment says.
   */
  private long interval = -1L;
  private PendingIntent intervalIntent;

  public int getIconRes() {
    return iconRes;
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
  }

  public Spanned getTicker() {
    return ticker;
  }

  public void setTicker(Spanned ticker) {
    this.ticker = ticker;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public Spanned getTitle() {
    return title;
  }

  public void setTitle(Spanned title) {
    this.title = title;
  }

  public Spanned getMsg() {
    return msg;
  }

  public void setMsg(Spanned msg) {
    this.msg = msg;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public Bundle getBundle() {
    return bundle;
  }

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }

  public boolean isVibrate() {
    return isVibrate;
  }

  public void setIsVibrate(boolean isVibrate) {
    this.isVibrate = isVibrate;
  }

  public boolean isSound() {
    return isSound;
  }

  public void setIsSound(boolean isSound) {
    this.isSound = isSound;
  }

  /**
   * 获取通知的资源文件
   *
   * @return
   */
  public String getSoundFile() {
    return soundFile;
  }

  /**
   * 设置通知的声音文件
   *
   * @param soundFile
   */
  public void setSoundFile(String soundFile) {
    this.soundFile = soundFile;
  }

  public boolean isInterval() {
    return isInterval;
  }

  public void setIsInterval(boolean isInterval) {
    this.isInterval = isInterval;
  }

  /**
   * 时间间隔
   *
   * @return
   */
  public long getInterval() {
    return interval;
  }

  /**
   * 通知发布的时间间隔，默认 -1
   *
   * @param interval
   */
  public void setInterval(long interval) {
    this.interval = interval;
  }

  /**
   * 时间间隔的id
   *
   * @return
   */
  public PendingIntent getIntervalIntent() {
    return intervalIntent;
  }

  /**
   * 通知之间的时间间隔的id
   *
   * @param intervalIntent
   */
  public void setIntervalIntent(PendingIntent intervalIntent) {
    this.intervalIntent = intervalIntent;
  }
}
