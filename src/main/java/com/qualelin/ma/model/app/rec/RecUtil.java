/*
 * Case-module helpers that split a comma-separated media string into MediaBean objects, send
 * app-local broadcasts and open the map on a case's location. The broadcasts cover new tasks,
 * handled cases, list refreshes and count refreshes. Each broadcast goes through
 * LocalBroadcastManager on the context from UIUtils, so only receivers in this app get it. The int
 * constants are the values put under KEY_TYPE for list and count refreshes.
 */
package com.qualelin.ma.model.app.rec;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.map.MapActivity;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.enums.Broadcast;
import com.qualelin.ma.model.app.rec.enums.ExtraKey;
import com.qualelin.ma.model.app.rec.enums.MsgType;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;

public class RecUtil {
    /**
     * Type 刷新列表 所有
     */
    public static final int Type_RefreshList_All    = 0;
    /**
     * Type 刷新列表 任务
     */
    public static final int Type_RefreshList_Task   = 1;
    /**
     * Type 刷新列表 历史
     */
    public static final int Type_RefreshList_History = 2;
    /**
     * Type 刷新列表 历史-已办
     */
    public static final int Type_RefreshList_History_Success = 3;
    /**
     * Type 刷新列表 历史-草稿
     */
    public static final int Type_RefreshList_History_Draft = 4;

    /**
     * Type 刷新数量 全部
     */
    public static final int Type_RefreshNum_Total = 0;
    /**
     * Type 刷新数量 红色
     */
    public static final int Type_RefreshNum_Red = 1;
    /**
     * 分拆媒体附件
     * @param mediastr
     * @param mediaType
     * @param recBean
     * @return
     */
    public static ArrayList<MediaBean> splitMediaList(String mediastr, int mediaType, RecBean recBean){
    	ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
    	// Null or empty input returns an empty list, never null.
    	if(mediastr == null || "".equals(mediastr)){
    		return medias;
    	}
    	
    	// For "a.jpg,b.mp4" this yields two beans, each with the bare name as url and MEDIADIR
    	// plus that name as file. split drops trailing empty pieces but keeps inner ones, so
    	// "a,,b" also gives a bean with an empty name.
    	String[] mediaarr = mediastr.split(",");
    	for(String m : mediaarr){
    		MediaBean media = new MediaBean();
    		// Without a RecBean, each bean carries only its type, file and url, with no case link
    		// or task flag.
    		if(recBean != null){
    			media.setRecUID(recBean.getUID());
    			media.setID(recBean.getID());
    			media.setIsTaskMedia(recBean.isTask());
    		}
    		media.setType(mediaType);
    		media.setFile(AppPath.MEDIADIR.toString() + m);
    		media.setUrl(m);
    		medias.add(media);
    	}
    	
    	return medias;
    }
    
    /**
     * 发出新增待办的广播
     * @param num
     */
    public static void sendNewTaskBroadcast(int num) {
		Intent intent = new Intent();
		intent.setAction(Broadcast.ACTION_REC_NEWTASK.toString());
		intent.putExtra(ExtraKey.KEY_NUM.toString(), num);
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}

	/**
	 * 发出案件已办理的广播
	 */
	public static void sendReportedBroadcast(RecBean recBean) {
		Intent intent = new Intent();
		intent.setAction(Broadcast.ACTION_REC_REPORTED.toString());
		intent.putExtra(ExtraKey.KEY_RECID.toString(), recBean.getID());
		intent.putExtra(ExtraKey.KEY_MSGID.toString(), recBean.getMsgID());
		intent.putExtra(ExtraKey.KEY_RECMSGTYPE.toString(), recBean.getMsgTypeID());
		
		// Check and verify report types send tab 0, and every other message type sends tab 2.
		int tab = 0;
		int msgtype = recBean.getMsgTypeID();
		if(msgtype == MsgType.Report_Check.type() || msgtype == MsgType.Report_Verify.type()){
			tab = 0;
		}else{
			tab = 2;
		}
		
		intent.putExtra(ExtraKey.KEY_TYPE.toString(), tab );
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}

	/**
	 * 发出刷新列表的广播
	 */
	public static void sendRefreshListBroadcast(int type) {
		Intent intent = new Intent();
		intent.setAction(Broadcast.ACTION_REC_REFRESHLIST.toString());
		intent.putExtra(ExtraKey.KEY_TYPE.toString(), type);
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}


	public static void sendRefreshNumBroadcast(int subType,int type, int num) {
		Intent intent = new Intent();
		intent.setAction(Broadcast.ACTION_REC_REFRESHNUM.toString());
		// Unlike the int type in the list refresh, this type extra is a string joining both
		// values, so subType 1 and type 0 give "1_0".
		intent.putExtra(ExtraKey.KEY_TYPE.toString(), subType+ "_" + type);
		intent.putExtra(ExtraKey.KEY_NUM.toString(), num);
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}

	public static void showRecLocation(Context context, RecBean recBean){
		Intent intent = new Intent();
		intent.setClass(context, MapActivity.class);
		// The map screen gets its mode as the enum constant's name and the case itself under the
		// key recBean.
		intent.putExtra("model", LDMapModel.ShowLocation.name());
		intent.putExtra("recBean", recBean);
		context.startActivity(intent);
	}
}
