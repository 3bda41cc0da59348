package com.qualelin.ma.pi.base.beans;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;

import java.util.Date;

/**
 * 市民用户。Stored in table "User" of DB_CONFIG; userID is the key (the inherited cardID stays "-1").
 * The password is the inherited pwd (column PassWord).
 */
public class UserBean extends com.qualelin.ma.model.app.base.bean.UserBean {

    private static final long serialVersionUID = 1L;

    @DBPrimaryKey
    private int userID;
    private String mobile;
    private String userName;
    private String email;
    /** 0 保密, 1 男, 2 女 (see Gender) */
    private int gender;
    private Date birthday;
    private String headImgPath;
    private int mark;

    public UserBean() {
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    @Override
    public int getID() {
        return userID;
    }

    @Override
    public void setID(int id) {
        this.userID = id;
    }

    @Override
    public String getName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getUserPwd() {
        return getPwd();
    }

    public void setUserPwd(String userPwd) {
        setPwd(userPwd);
    }

    /** 性别, ordinal == code */
    public enum Gender {
        Private(0, "保密"), Male(1, "男"), Female(2, "女");

        private final int code;
        private final String desc;

        Gender(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public static CharSequence[] getList() {
            Gender[] all = values();
            CharSequence[] list = new CharSequence[all.length];
            for (int i = 0; i < all.length; i++) {
                list[i] = all[i].desc;
            }
            return list;
        }
    }
}
