/*
 * Fetches map layer metadata from a GeoServer or ArcGIS layer server through a Volley request
 * queue, and stores the results in an in-memory cache, a database cache, or both, when those are
 * present. Each public fetch reports progress and its outcome to `mapLayerEvent` in a fixed order:
 * `onShowMsg` and `onStart` first, then `onFinish`, or `onStep` for intermediate pages. The layer
 * list, item count and item responses are parsed and saved on a new background thread.
 * `getLayerItems` pages through a layer by calling itself with the same mutated `Bundle` until the
 * loaded count reaches the total. `release` ends all traffic, and any request made after it is
 * dropped.
 */
package com.qualelin.ma.model.app.layer.request;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.enums.ServerTypeE;
import com.qualelin.ma.model.app.layer.request.arcgis.ArcGisRequest;
import com.qualelin.ma.model.app.layer.request.arcgis.ArcGisRequestJson;
import com.qualelin.ma.model.app.layer.request.geoserver.GeoServerRequest;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the server-specific requesters; URL building comes from `requestUtil` and parsing from
 * `requestJson`, both inherited from `LayerRequesterHttp`.
 */
public abstract class LayerRequester extends LayerRequesterHttp {
	/**
	 * Stays null when the constructor gets a null context, and is set to null again by `release`;
	 * in both cases `volleyRequest` sends nothing.
	 */
	protected RequestQueue requestQueue;
	
	public LayerRequester(Context context, DataConfig dataConfig) {
		super(dataConfig);
		if(context != null){
			requestQueue = Volley.newRequestQueue(context);//volley请求队列
		}
	}
	/**
	 * 
	 * @Discription 获取图层获取请求器
	 * @param context
	 * @param e
	 * @return 返回值:LayerRequester
	 */
	public static LayerRequester getLayerRequester(Context context, DataConfig e){
		// Only the GeoServer server type gets its own requester; every other `LayerServer_Type`
		// value falls through to the ArcGIS requester.
		if(e.LayerServer_Type == ServerTypeE.GeoServer){
			return new GeoServerRequest(context,e);
		}else{
			return new ArcGisRequest(context,e);
		}
	}
	/**
	 * 
	 * @Discription volley开始请求
	 * @param vr
	 */
	protected void volleyRequest(VolleyStrRequest vr){
		// With no queue the request is silently dropped, so neither the response listener nor the
		// error listener runs and no `onFinish` is delivered.
		if(requestQueue!=null){
			// Sends HTTP Basic authentication: the header value is "Basic " followed by the Base64
			// of user + ":" + password taken from `dataConfig`.
			if(isAuthorize){//HTTP认证
				String auth = dataConfig.LayerServer_User + ":" + dataConfig.LayerServer_Pwd;
				String encode = Base64.encode(auth.getBytes());
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", "Basic " + encode);
				vr.setHeaders(headers);
			}
			vr.setShouldCache(false);//不从缓存中读取数据
			requestQueue.add(vr);
		}
	}
	/**
	 * @Discription 获取所有图层
	 * @param extras
	 */
	public void getAllLayerList(final Bundle extras){
		// Replaces the whole stored layer list: the memory map and the database table are both
		// cleared before the new list is written.
		try{
			if(mapLayerEvent != null){
				mapLayerEvent.onShowMsg(">>>获取部件图层列表---开始------");
				mapLayerEvent.onStart(null, "getAllLayerList", "获取部件图层列表");
			}
			final String url = requestUtil.getUrlAllLayerList();
			VolleyStrRequest vr = new VolleyStrRequest(url,//请求图层
					new Response.Listener<String>(){
						@Override
						public void onResponse(final String response) {
							// Volley delivers responses on the main thread, so parsing and
							// database writes are moved onto a fresh thread; every callback in
							// this block therefore runs off the main thread.
							new Thread() {
								public void run() {
									try {
										if (isResponseOK(response)) {
											List<LayerBean> layerList = requestJson.parseLayerListJson(response);//解析图层Json
											AppLog.debug(LayerRequester.class,"[getAllLayerList]------获取到[" 
													+ layerList.size() + "]个图层------");
											onWillSaveLayerList(layerList);
											// Layers are keyed by code; if two parsed layers share
											// a code, the later one overwrites the earlier in the
											// map.
											if(memoryCache != null){
												memoryCache.allLayerMap.clear();
												for(LayerBean l : layerList){
													memoryCache.allLayerMap.put(l.getCode(), l);
												}
											}
											// Without a database cache `saveNum` equals the list
											// size, so the run counts as successful as long as
											// parsing succeeds.
											int saveNum = layerList.size();
											if(dbCache != null){
												if(mapLayerEvent != null)
													mapLayerEvent.onShowMsg(">>>获取部件图层列表---正在删除旧数据------");
												dbCache.layerDBUtil.clear();//清空所有图层
												if(mapLayerEvent != null)
													mapLayerEvent.onShowMsg(">>>获取部件图层列表---开始保存新数据------");
												saveNum = dbCache.layerDBUtil.insert(layerList);//保存图层
											}
											if(mapLayerEvent != null){
												mapLayerEvent.onShowMsg(">>>获取部件图层列表---完成---获取到[" 
														+ layerList.size() + "]个图层，["
														+ saveNum + "]保存成功------");
												// Success means every parsed layer was inserted, for
												// example 40 parsed and 40 saved; 40 parsed and 38
												// saved reports false.
												mapLayerEvent.onFinish(extras, "getAllLayerList", "获取部件图层列表", layerList.size()==saveNum, layerList);
											}
									    	AppLog.debug(LayerRequester.class,"[getAllLayerList]------完成------");
										} else {
											AppLog.debug(LayerRequester.class,"[getAllLayerList]------response不OK["+response+"]---url="+url+"------");
											if(mapLayerEvent != null){
												mapLayerEvent.onShowMsg(">>>获取部件图层列表数据为空");
												mapLayerEvent.onFinish(extras, "getAllLayerList", "获取部件图层列表", false, null);
											}
										}
									} catch (Exception e) {
										AppLog.error(getClass(), "[getAllLayerList][onResponse] 出错：" + e.getMessage(), e);
										if(mapLayerEvent != null){
											mapLayerEvent.onShowMsg(">>>获取部件图层列表数据出错："+e.getMessage());
											mapLayerEvent.onFinish(extras, "getAllLayerList", "获取部件图层列表", false, null);
										}
									}
								}
							}.start();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							AppLog.error(LayerRequester.class,"[getAllLayerList]["+url+"]onErrorResponse: " + volleyError.getMessage(), volleyError);
							if(mapLayerEvent != null){
								mapLayerEvent.onShowMsg(">>>获取部件图层列表出错：请求失败");
								// The error path passes null extras, unlike the response path,
								// which passes the caller's `Bundle` back.
								mapLayerEvent.onFinish(null, "getAllLayerList", "获取部件图层列表", false, null);
							}
						}
					});
			volleyRequest(vr);
		} catch (Exception e) {
			AppLog.error(this.getClass(), "[getAllLayerList]"+e.getMessage(), e);
		}
	}
	/**
	 * @Discription 获取图层数据Item数目
	 * @param extras 图层bean{@link BundleParamE#LayerBean}
	 */
	public void getLayerItemCount(final Bundle extras){
		try{
			if(mapLayerEvent != null){
				mapLayerEvent.onShowMsg(">>>获取图层Item数目---开始------");
				mapLayerEvent.onStart(null, "getLayerItemCount", "获取图层Item数目");
			}
			AppLog.debug(LayerRequester.class,"[getLayerItemCount]------开始------");
			final LayerBean layerBean =(LayerBean)extras.getSerializable(BundleParamE.LayerBean.name());
			// A positive stored count is trusted as-is and no request is made; only a count of
			// zero or less triggers a server query.
			if(layerBean.getNum() > 0){
				if(mapLayerEvent != null){
					mapLayerEvent.onShowMsg(">>>获取图层Item数目---图层["+layerBean.getCode()
							+"]有["+layerBean.getNum()+"]个Item------");
				}
				AppLog.debug(LayerRequester.class,"[getLayerItemCount]------图层["+layerBean.getCode()
						+"]有["+layerBean.getNum()+"]个Item------");
				if(mapLayerEvent != null)
					mapLayerEvent.onFinish(null, "getLayerItemCount", "获取图层Item数目", true, layerBean.getNum());
			}else{
				final String url = requestUtil.getUrlLayerItemCount(layerBean.getCode());
				VolleyStrRequest vr = new VolleyStrRequest(url,//请求图层
						new Response.Listener<String>(){
							@Override
							public void onResponse(final String response) {
								new Thread() {
									public void run() {
										try {
											if (isResponseOK(response)) {
												// `onGetLayerItemCountFinish` gets the raw response
												// after parsing, so a subclass can read more from it
												// than the count.
												int count = requestJson.parseLayerItemCountJson(response);//解析图层Json
												onGetLayerItemCountFinish(layerBean,response);
												if(mapLayerEvent != null){
													mapLayerEvent.onShowMsg(">>>获取图层Item数目---图层["
															+layerBean.getCode()+"]有["+count+"]个Item------");
												}
												AppLog.debug(LayerRequester.class,"[getLayerItemCount]------图层["
														+layerBean.getCode()+"]有["+count+"]个Item------");
												if(memoryCache != null){
													LayerBean lb = memoryCache.allLayerMap.get(layerBean.getCode());
													if(lb != null){
														lb.setNum(count);//同步更新内存数据
													}
												}
												// The caller's `LayerBean` gets the new count only
												// when a database cache exists; with memory only,
												// just the cached map entry is updated.
												if(dbCache != null){
													//更新数据库中数据
													layerBean.setNum(count);
													dbCache.layerDBUtil.save(layerBean);//保存到数据库
												}
												// A count of zero is reported as failure, even
												// though the request itself succeeded.
												if(mapLayerEvent != null)
													mapLayerEvent.onFinish(null, "getLayerItemCount", "获取图层Item数目", count>0, count);
											} else {
												AppLog.debug(LayerRequester.class,"[getLayerItemCount]------response不OK["+response+"]---url="+url+"------");
												if(mapLayerEvent != null){
													mapLayerEvent.onShowMsg(">>>获取图层Item数目数据为空");
													// -1 marks a failed count in every error path, which
													// keeps it apart from a real count of zero.
													mapLayerEvent.onFinish(null, "getLayerItemCount", "获取图层Item数目", false, -1);
												}
											}
										} catch (Exception e) {
											AppLog.error(getClass(), "[getLayerItemCount][onResponse] 出错：" + e.getMessage(), e);
											if(mapLayerEvent != null){
												mapLayerEvent.onShowMsg(">>>获取图层Item数目数据出错："+e.getMessage());
												mapLayerEvent.onFinish(null, "getLayerItemCount", "获取图层Item数目", false, -1);
											}
										}
									}
								}.start();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								AppLog.error(LayerRequester.class,"[getLayerItemCount]["+url+"]onErrorResponse: " + volleyError.getMessage(), volleyError);
								if(mapLayerEvent != null){
									mapLayerEvent.onShowMsg(">>>获取图层Item数目出错：请求失败");
									mapLayerEvent.onFinish(null, "getLayerItemCount", "获取图层Item数目", false, -1);
								}
							}
						});
				volleyRequest(vr);
			}
			
			
		} catch (Exception e) {
			AppLog.error(this.getClass(), "[getLayerItemCount]"+e.getMessage(), e);
		}
	}
	/**
	 * @Discription 获取图层数据Item
	 * @param extras 进行图层分页页码{@link BundleParamE#CurPage}
	 */
	public void getLayerItems(final Bundle extras){
		final LayerBean layerBean =(LayerBean)extras.getSerializable(BundleParamE.LayerBean.name());
		double[] loadedRect = extras.getDoubleArray(BundleParamE.LoadedRect.name());
		final int totalCount = extras.getInt(BundleParamE.Count.name(), 0);	//图层Item总数
		final int numInPage = extras.getInt(BundleParamE.NumInPage.name(), 0);//每页显示条目数
		final int curPage = extras.getInt(BundleParamE.CurPage.name(), 0);	//当前页码
		final int loadedCount = extras.getInt(BundleParamE.RealCount.name(), 0);	//已请求的Item总数量
		final boolean isGetProperty = extras.getBoolean(BundleParamE.IsGetProperty.name(), true);
		
		// The page count is ceil(total / per page), for example total 250 and 100 per page gives 2
		// + 1 = 3 pages. It falls back to 1 unless `curPage` and `numInPage` are positive and the
		// total exceeds one page, so total 100 with 100 per page is a single request.
		final int pageCount = (curPage > 0 && numInPage > 0 && totalCount > numInPage) ? (totalCount/numInPage
				+(totalCount%numInPage > 0 ? 1 : 0)) : 1;
		// Uses the same condition as `pageCount`, so `paging` is true exactly when more than one
		// page was computed.
		final boolean paging = curPage > 0 && numInPage > 0 && totalCount > numInPage;
		final String title = "获取["+layerBean.getName()+"]" + (paging ? "第["+curPage+"/"+pageCount+"]页" : "") + "的Items";
		if(mapLayerEvent != null){
			mapLayerEvent.onShowMsg(">>>"+title+"---开始------");
			mapLayerEvent.onStart(extras, "getLayerItems", title);
		}
		AppLog.debug(LayerRequester.class,"[getLayerItems]------"+title+"开始------");
		AppLog.debug(LayerRequester.class,"[getLayerItems]------totalCount="+ totalCount 
				+ "---realCount=" + loadedCount
				+ "---numInPage="+numInPage+"------");
		// The whole `Bundle` is handed to the URL builder, so page values written back into
		// `extras` below, such as `MinObjCode`, shape the next page's URL.
		final String url = requestUtil.getUrlLayerItems(layerBean.getCode(), loadedRect, extras, isGetProperty);
		
		VolleyStrRequest vr = new VolleyStrRequest(url,//请求图层
				new Response.Listener<String>(){
					@Override
					public void onResponse(final String response) {
						new Thread() {
							public void run() {
								try{
									if (isResponseOK(response)) {
										//单引号转义，防止拼接的条件被破坏
										final String where = "LayerCode='"+String.valueOf(layerBean.getCode()).replace("'", "''")
												+"' or Name ='"+String.valueOf(layerBean.getName()).replace("'", "''")+"'";
										// The where clause above matches rows by layer code or by
										// layer name. Quotes are doubled so a name like O'Neil
										// stays one literal, and a null code or name becomes the
										// text "null" through `String.valueOf`.
										List items = requestJson.parseLayerItem(response,layerBean.getCode(),layerBean.getOverlayType());//解析Item结果
										int count = items.size();
										int savedCount = 0;//保存成功的个数
										if(dbCache != null){
											// Old rows are removed only on page 1, so later pages
											// append to what earlier pages inserted; an unpaged
											// request, where `curPage` is 0, deletes nothing.
											if(curPage == 1 ) {
												if(mapLayerEvent != null) {
													mapLayerEvent.onShowMsg(">>>---删除旧数据------");
												}
												//删除
												dbCache.layerItemPointDBUtil.delete(where);//删除该图层原有所有Item
												dbCache.layerItemPolygonDBUtil.delete(where);
												dbCache.itemPropertyDBUtil.delete(where);
											}
											if(count > 0){
												if(layerBean.getOverlayType()==LayerType.POINT){
													savedCount = dbCache.layerItemPointDBUtil.insert(items);	//保存Item
												}else{
													savedCount = dbCache.layerItemPolygonDBUtil.insert(items);	//保存Item
												}
										    }
										}//end if(dbCache != null)
										// Without a database cache, nothing can be lost, so every
										// parsed item counts as saved.
										if(dbCache == null){
											savedCount = count;
										}
										AppLog.debug(LayerRequester.class,"[getLayerItems]------"+title+"完成["+count+"]个Item------");
										if(mapLayerEvent != null){
											mapLayerEvent.onShowMsg(">>>"+title+"---完成---["+count+"]个Item");
											// For example, 100 items parsed and 97 saved shows a
											// red "lost 3" message, and the run still continues.
											if(savedCount != count){
												mapLayerEvent.onShowMsg(">>>"+title+"---<font color='#FF0000'>丢失["+(count-savedCount)+"]个Item</font>------");
											}
											//分页请求的Item
											if(paging) {
												//已经获取到的数量大于等于总数量时，停止获取
												//分页页数达到1000时，停止获取
												if((loadedCount + count) < totalCount && curPage < 1000) {//分页数据且当前请求未完成--继续获取下一页数据
													// The total is passed on unchanged, so the pages stop
													// once the loaded count reaches it.
													extras.putInt(BundleParamE.Count.name(), totalCount);
													// Example with total 250 and 100 per page: page 1
													// returns 100, and 100 < 250, so page 2 is requested
													// with `RealCount` 100. Page 3 returns 50, and 250
													// is not below 250, so the run finishes. The
													// 1000-page cap stops a server that keeps returning
													// fewer items than promised.
													extras.putInt(BundleParamE.CurPage.name(), curPage + 1);
													extras.putInt(BundleParamE.RealCount.name(), (loadedCount + count));
													// The code of the last item in this page becomes the
													// starting key for the next page's query.
													if(items.size()>0){
														LayerItemPointBean lastItem = (LayerItemPointBean) items.get((items.size()-1));
														extras.putString(BundleParamE.MinObjCode.name(), lastItem.getCode());//用当前一组实体作为下一组查询的起始参数
													}
													// If `isWorking` has been cleared, no further page
													// is requested, but `onStep` is still reported for
													// this page.
													if (isWorking.get())			//仅当isWorking=true时，才进行下一页获取
														getLayerItems(extras);
													// The recursive call only queues a request and
													// returns, so `onStep` runs afterwards and receives
													// the same `Bundle`, which by then already holds the
													// next page's `CurPage` and `RealCount`.
													mapLayerEvent.onStep(extras, "getLayerItems", curPage, pageCount, items);
												}else{//分页数据已经获取完毕则强制结束
													// `CurPage` is reset to 0 to close the paging run;
													// errors set it to -1 instead.
													extras.putInt(BundleParamE.CurPage.name(), 0);
													// A paged run succeeds only if the loaded total
													// exactly equals the announced total; stopping at
													// the 1000-page cap reports false.
													mapLayerEvent.onFinish(extras, "getLayerItems", title, (loadedCount + count) == totalCount, items);
												}
											}else{//非分页数据则说明已经完成
												extras.putInt(BundleParamE.CurPage.name(), 0);
												// An unpaged request succeeds only when at least one
												// item came back and all of them were saved.
												mapLayerEvent.onFinish(extras, "getLayerItems", title, count > 0 && savedCount == count, items);
											}
										}
									} else {
										AppLog.debug(LayerRequester.class,"[getLayerItems]------"+title+"失败：response不OK["+response+"]---url="+url+"------");
										if(mapLayerEvent != null){
											mapLayerEvent.onShowMsg(">>>"+title+"数据为空");
											// On failure the next page is never requested, so a
											// paged run ends at the page that failed.
											extras.putInt(BundleParamE.CurPage.name(), -1);//出错则中断分页的连续性--标记为-1，直接回调上级，不进行后续操作
											mapLayerEvent.onFinish(extras, "getLayerItems", title, false, null);
										}
									}
								} catch (Exception e) {
									AppLog.error(this.getClass(), "[getLayerItems]"+title+"[onResponse] 出错："+ e.getMessage(), e);
									if(mapLayerEvent != null){
										mapLayerEvent.onShowMsg(">>>"+title+"数据出错：" + e.getMessage());
										extras.putInt(BundleParamE.CurPage.name(), -1);//出错则中断分页的连续性--标记为-1，直接回调上级，不进行后续操作
										mapLayerEvent.onFinish(extras, "getLayerItems", title, false, null);
									}
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						AppLog.error(LayerRequester.class,"[getLayerItems]["+url+"]"+title+" onErrorResponse: " + volleyError.getMessage(), volleyError);
						if(mapLayerEvent != null){
							mapLayerEvent.onShowMsg(">>>"+title+"出错：请求失败");
							extras.putInt(BundleParamE.CurPage.name(), -1);//出错则中断分页的连续性--标记为-1，直接回调上级，不进行后续操作
							mapLayerEvent.onFinish(extras, "getLayerItems", title, false, null);
						}
					}
				});
		volleyRequest(vr);
	}
	/**
	 * @Discription 获取部件的Symbol
	 * @param extras
	 */
	public void getLayerSymbol(final Bundle extras){
		// Split from `getLayerSymbolRequest` so the request can be built without being queued.
		VolleyStrRequest vr = getLayerSymbolRequest(extras);
		volleyRequest(vr);
	}
	/**
	 * @Discription 获取部件Symbol请求
	 * @param extras 图层bean{@link BundleParamE#LayerBean}
	 * @return 返回值:VolleyStrRequest
	 */
	protected VolleyStrRequest getLayerSymbolRequest(final Bundle extras){
		final LayerBean layerBean =(LayerBean)extras.getSerializable(BundleParamE.LayerBean.name());//图层
		final String symbolPath = extras.getString(BundleParamE.SymbolPath.name(), "");//绘制配置文件存储路径
		// Used along with `symbolPath` by the symbol parser; 50 applies when the `Bundle` has no
		// size.
		final int symbolSize = extras.getInt(BundleParamE.SymbolSize.name(), 50);//绘制配置文件大小
		final String title = "获取["+layerBean.getName()+"]的图标";
		if(mapLayerEvent != null){
			mapLayerEvent.onShowMsg(">>>"+title+"---开始------");
			mapLayerEvent.onStart(extras, "getLayerSymbol", title);
		}
		final String code = layerBean.getCode();
		final String url = requestUtil.getUrlLayerSymbol(code);
		VolleyStrRequest vr = new VolleyStrRequest(url,//请求图层
				new Response.Listener<String>(){
					@Override
					public void onResponse(final String response) {
						AppLog.debug(LayerRequester.class,"[getLayerSymbol]------["+code+"]开始------");
						// Unlike the other fetches, this response is parsed and saved directly in
						// the listener, with no extra thread.
						if (isResponseOK(response)) {
							if(mapLayerEvent != null){
								mapLayerEvent.onShowMsg(">>>"+title+"---开始保存数据------");
							}
							LayerDrawInfo sym = requestJson.parseLayerSymbolJson(response,symbolPath,symbolSize);//解析图标结果
							// A null parse result skips both caches, and `onFinish` below still
							// reports success with a null symbol.
							if(sym != null){
								if(memoryCache != null){
									memoryCache.layerDrawInfoMap.put(code, sym);
								}
								// The symbol is stored in memory even when the database write is
								// skipped.
								if(dbCache != null && !"esriPMS".equalsIgnoreCase(sym.getSymbolType())){//esriPMS类型不保存到数据库，只保存在内存中
									sym.setCode(code+"");//字符串类型
									sym.setName(layerBean.getName());
									dbCache.layerDrawInfoDBUtil.save(sym);
									AppLog.debug(ArcGisRequestJson.class,"[getLayerSymbol]---------["
											+ code + "]已保存LayerDrawInfo-------");
								}
								
							}
							AppLog.debug(LayerRequester.class,"[getLayerSymbol]------["+code+"]完成------");
							if(mapLayerEvent != null){
								mapLayerEvent.onShowMsg(">>>"+title+"---完成------");
								mapLayerEvent.onFinish(extras, "getLayerSymbol", title, true, sym);
							}
						} else {
							AppLog.debug(LayerRequester.class,"[getLayerSymbol]------["+code+"]response不OK["+response+"]---url="+url+"------");
							if(mapLayerEvent != null){
								mapLayerEvent.onFinish(extras, "getLayerSymbol", title, false, null);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						AppLog.error(LayerRequester.class,"[getLayerSymbol]["+code+"]["+url+"] onErrorResponse: "
								+ volleyError.getMessage(), volleyError);
						if(mapLayerEvent != null){
							mapLayerEvent.onFinish(extras, "getLayerSymbol", title, false, null);
						}
					}
				});
		return vr;
	}
	
	/**
	 * All queued and running requests are cancelled, because the filter matches every request, and
	 * then the queue is stopped. Nulling the field makes a second `release` call do nothing, and
	 * later requests are dropped.
	 */
	public void release(){
		if(requestQueue != null){
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			requestQueue.stop();
			requestQueue = null;
		}
	}
}
