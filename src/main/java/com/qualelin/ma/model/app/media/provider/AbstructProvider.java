/*
 * Contract for anything that returns a list of loaded items, as SoundProvider does.
 */
package com.qualelin.ma.model.app.media.provider;

import java.util.List;

/**
 * 接口：获取列表数据
 * 
 * 具体使用：{@link SoundProvider}
 * 
 */
public interface AbstructProvider {
	public List<?> getList();
}
