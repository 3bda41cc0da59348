package com.qualelin.api.services.help;

/**
 * The setters do no validation. Keyword and city are checked only when Inputtips.requestInputtips
 * runs.
 */
public class InputtipsQuery implements Cloneable {

    private String keyword;
    private String city;
    /**
     * With the two-argument constructor, scope is 1.
     */
    private int scope = 1;

    /**
     * 输入提示查询条件
     *
     * @param keyword 输入提示关键字
     * @param city    查询行政区划
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /**
     * 输入提示查询条件
     *
     * @param keyword 输入提示关键字
     * @param city    查询行政区划
     * @param scope   数据检索的结构
     */
    public InputtipsQuery(String keyword, String city, int scope) {
        this.keyword = keyword;
        this.city = city;
        this.scope = scope;
    }

    /**
     * 获取关键字
     *
     * @return keyword 关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword 关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 查询城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置查询城市
     *
     * @param city 城市
     */
    public void setCity(String city) {
        this.city = city;
    }


    /**
     * 获取查询的结构
     *
     * @return int
     */
    public int getScope() {
        return scope;
    }

    /**
     * 设置查询的范围
     *
     * @param scope
     */
    public void setScope(int scope) {
        this.scope = scope;
    }

    @Override
    protected Object clone() {
        // Clone builds a new query from keyword, city and scope rather than calling super.clone(),
        // so it never throws CloneNotSupportedException.
        return new InputtipsQuery(this.keyword, this.city, this.scope);
    }
}
