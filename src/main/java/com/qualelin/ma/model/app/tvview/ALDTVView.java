package com.qualelin.ma.model.app.tvview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.enums.DataTypeE;
import com.qualelin.ma.model.app.tvview.enums.PanoTypeE;
import com.qualelin.ma.model.app.tvview.enums.TVParamE;
import com.qualelin.ma.model.app.tvview.event.OnLDTVViewEvent;
import com.qualelin.ma.model.app.tvview.loader.AMarkerLoader;
import com.qualelin.ma.model.app.tvview.loader.AStationLoader;
import com.qualelin.ma.model.app.tvview.marker.MarkerCache;

import java.util.HashMap;
import java.util.List;

/**
 * ALDTVView:街景基类
 */
public abstract class ALDTVView extends LinearLayout {
	
	/**
	 * 全局数据缓存目录
	 */
	protected String cacheDir;

	/**
	 * 街景类型（DMI:立方图,Pano:全景图）
	 */
	public PanoTypeE panoType = PanoTypeE.Pano;

	/**
	 * 数据类型（DBCache本地，FileCache本地文件，Server远程服务）
	 */
	protected DataTypeE dataType = DataTypeE.FileCache;

	/**
	 * 当前图片ID
	 */
	public String curImageID = "";
	
	/**
	 * 当前点位
	 */
	public LDStation curStation;
	
	/**
	 * 街景中心点位
	 */
	protected double[] lastLocate = new double[2];
	
	/**
	 * 街景事件回调
	 */
	public OnLDTVViewEvent onLDTVViewEvent;

	/**
	 * Not called by the constructors in this class; a subclass must call it itself after
	 * super(...).
	 */
	protected abstract void init();

	public ALDTVView(Context context) {
		super(context);
	}

	public ALDTVView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ALDTVView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取街景控制器
	 */
	public abstract ALDTVController getTvController();

	/**
	 * 获取街景点位加载器
	 */
	public abstract AStationLoader getStationLoader();

	/**
	 * 获取标注点位加载器
	 */
	public abstract AMarkerLoader getMarkerLoader();

	/**
	 * 街景初始化
	 * @param cacheDir 街景缓存目录
	 * @param params 街景加载参数
	 */
	public void setup(String cacheDir,HashMap<String, String> params) {
		
		// Stored without checks; null is kept as given.
		this.cacheDir = cacheDir;

		// Null or empty params leave the defaults in place: Pano and FileCache.
		if (params != null && params.size() > 0) {
			String strPanoType = params.get(TVParamE.TV_PanoType.name());
			if (strPanoType != null && strPanoType.length() > 0) {
				// valueOf needs the exact, case-sensitive constant name, such as "DMI"; any other
				// non-empty text throws IllegalArgumentException.
				this.panoType = PanoTypeE.valueOf(strPanoType);
			}

			String stdataType = params.get(TVParamE.TV_DataType.name());
			if (stdataType != null && stdataType.length() > 0) {
				// Same rule as above: only "DBCache", "FileCache" or "Server" are accepted here.
				this.dataType = DataTypeE.valueOf(stdataType);
			}
		}
	}
	
	/**
	 * 移动街景图片
	 * @param lon 经度
	 * @param lat 纬度
	 */
	public void locateLDTV(double lon, double lat) {
		// Defaults to a direct load rather than a slow move.
		locateLDTV(lon, lat, false);
	}
	
	/**
	 * 移动街景图片
	 * @param lon 经度
	 * @param lat 纬度
	 * @param isSlow 移动缓慢
	 */
	public abstract void locateLDTV(double lon, double lat, boolean isSlow);
	
	/**
	 * 移动街景图片
	 * @param stationid 街景点位ID
	 */
	public void locateLDTV(String stationid) {
		// Defaults to a direct load rather than a slow move.
		locateLDTV(stationid, false);
	}
	
	/**
	 * 移动街景图片
	 * @param stationid 街景点位ID
	 * @param isSlow 移动缓慢
	 */
	public abstract void locateLDTV(String stationid, boolean isSlow);
	
	/**
	 * 视角定位到标注点位
	 * @param tv 街景点位
	 * @param mark 标注点位
	 */
	public abstract void locateMarker(LDStation tv, LDMarker mark);

	/**
	 * 添加标注
	 * 
	 * @param mark
	 *            标注
	 */
	public abstract void addMarker(LDMarker mark);

	/**
	 * 添加标注列表
	 * 
	 * @param markList
	 *            标注列表
	 */
	public abstract void addMarker(List<LDMarker> markList);

	/**
	 * 移除标注
	 * @param markerid 标注ID
	 */
	public void removeMarker(String markerid) {
		// An id that is not in MarkerCache is ignored, and the abstract overload is not called.
		LDMarker mark = MarkerCache.getMarker(markerid);
		if (mark != null) {
			removeMarker(mark);
		}
	};
	
	/**
	 * 移除标注
	 * @param mark 标注信息
	 */
	public abstract void removeMarker(LDMarker mark);
	
	/**
	 * 清空标注
	 */
	public abstract void clearMarker();

	/**
	 * 获取当前街景信息
	 * @return 街景对象
	 */
	public LDStation getCurStation() {
		return curStation;
	}

	/**
	 * 设置当前街景信息
	 * @param curTV 街景对象
	 */
	public void setCurStation(LDStation curTV) {
		this.curStation = curTV;
	}

	/**
	 * 设置街景回调事件
	 * @param event 回调事件
	 */
	public void setOnLDTVViewEvent(OnLDTVViewEvent event) {
		this.onLDTVViewEvent = event;
	}
}
