/*
 * Rebuilds the Part-type map layer rows from record types that have physical layer IDs. It first
 * deletes every existing Part row, then uses the given types or loads them from the database when
 * none are given. It saves one LayerCheckItem per usable type and returns the saved items.
 */
package com.qualelin.ma.model.app.rec.rectype;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.MapLayerBean;
import com.qualelin.ma.model.app.map.bean.MapLayerType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class RectypeUtil {

	/**
	 * 将目标分类的图层关联信息同步至数据库
	 *
	 * @param list 需要同步的数据列表. 为空时, 默认从数据库查询
	 */
	public static ArrayList<LayerCheckItem> syncMapLayer(List<RecTypeBean> list) {
		try {
			DBUtil<MapLayerBean> dbMapLayer = new DBUtil<>(MapLayerBean.class, AppPath.DB_DATA.toString());

			// 删除原来的关联图层
			dbMapLayer.delete(" Type='" + MapLayerType.Part.name() + "'");

			// 将关联图层添加到数据库
			if (list == null || list.isEmpty()) {
				DBUtil<RecTypeBean> dbRecType = new DBUtil<>(RecTypeBean.class, AppPath.DB_DATA
						.toString());
				list = dbRecType.getBeanList("PhylayerID is not null", "RecTypeID");
			}
			if (list == null || list.size() <= 0) {
				return null;
			}

			// 图层显示的最小级别
			int minLevel = AppConfig.mConfig.getInt(5,
					new String[] { AppConfigC.MAP.toString(), AppConfigK.MAP_LAYER_SHOWLEVEL.toString() });

			ArrayList<LayerCheckItem> newList = new ArrayList<>();
			for (RecTypeBean each : list) {
				String phylayers = each.getPhyLayerID();
				if (TextUtils.isEmpty(phylayers)) {
					continue;
				}
				// Entries whose converted value is zero or below are skipped, but the raw string
				// is what gets stored as the layer code.
				int intLayers = Convert.parseInt(phylayers, 2);
				if (intLayers <= 0) {
					continue;
				}

				LayerCheckItem item = new LayerCheckItem();
				item.setID(each.getRecTypeID());
				item.setName(each.getRecTypeName());
				item.setUniqueCode(each.getUniqueCode());
				item.setLayerCode(phylayers);
				item.setShow(false);
				// Every item gets the same minimum level, read once from the map config before the
				// loop.
				item.setMinLevel(minLevel);
				item.setType(MapLayerType.Part.name());
				dbMapLayer.save(item);

				newList.add(item);
			}
			return newList;
		} catch (Exception e) {
			AppLog.error(RectypeUtil.class, "[syncMapLayer]" + e.getMessage(), e);
		}
		// A failure returns null, just as an empty source does.
		return null;
	}

}
