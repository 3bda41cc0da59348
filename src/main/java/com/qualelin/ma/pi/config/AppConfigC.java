/*
 * Root node names of the XML configuration; toString returns the exact node text, so STATISTIC
 * gives "Statistic".
 */
package com.qualelin.ma.pi.config;

/**
 * 本枚举类不可删除，本枚举类是配置文件XML中的根节点名，小写字母，单词首字母大写，不可随意定义，不能与其他枚举有重复项
 */
public enum AppConfigC {
    HOME("Home"),
    STATISTIC("Statistic"),
    FuncSwitch("FuncSwitch");

    private String category = "";

    AppConfigC(String c) {
        category = c;
    }

    public String toString() {
        return category;
    }

}
