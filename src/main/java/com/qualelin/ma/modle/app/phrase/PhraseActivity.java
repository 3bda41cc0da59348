/*
 * Shows the user's phrases grouped by stage, with a read-only expandable list and an edit mode
 * where rows can be reordered, edited, deleted or added. The LoadPager loads the stages either
 * from the server or from local storage and builds the list for the first stage. In edit mode,
 * changes go to clones in editPhrases and are tracked in changedPhrases. Confirming sends the
 * changes through operatePhrase, and only a successful response copies them back into phrases and
 * the local database. The stage popup, the menu and the confirm dialogs all feed setEditMode,
 * which swaps adapters and keeps actDefIndex in step with the list the popup shows.
 */
package com.qualelin.ma.modle.app.phrase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.ldview.dialog.EditDialogFragment;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhraseActivity extends BaseActivity implements
		EditDialogFragment.OnEditDialogResultClickListenera {
	public PhraseHolder mPhraseholder;
	public Dialog mPhraseDialog;
	LoadPager loadPager;
	DynamicListView listView;
	ITAView actDefView;
	/**
	 * Stage list in load order; index 0 is the stage that edit mode never shows, so edit mode
	 * needs at least two entries.
	 */
	ArrayList<ActDefInfoBean> actDefs;
	/**
	 * actDefs without its first entry, built once on the first popup in edit mode and reused after
	 * that.
	 */
	ArrayList<ActDefInfoBean> subActDefs;
	ArrayList<UserPhraseBean> phrases;
	/**
	 * Clones of phrases being edited, so that cancelling leaves phrases untouched; null outside
	 * edit mode.
	 */
	ArrayList<UserPhraseBean> editPhrases;
	
	/**
	 * Beans flagged as moved, edited or deleted since edit mode began; a bean flagged several
	 * times is kept once, and the set is null outside edit mode.
	 */
	HashSet<UserPhraseBean> changedPhrases;
	UserPhraseAdapter phraseAdapter;
	UserPhraseDynamicAdapter editAdapter;
	ActDefPopup actDefPopup;
	/**
	 * Static, so it lasts across instances: once a server load succeeds, later loads read only
	 * local data, and the edit and add menu items depend on it.
	 */
	public static boolean isLoaded = false;// 判断个人惯用语是否已经从服务器加载

	private static final int ANIM_DURATION = 200;// 动画的持续时间,毫秒

	boolean editMode = false;
	/**
	 * Starts at 0, the value the add action refuses as the system stage, until a popup choice or
	 * edit mode sets a real stage id.
	 */
	int actDefId = 0;
	/**
	 * Index into actDefs in normal mode but into subActDefs in edit mode, so setEditMode shifts it
	 * by one each way.
	 */
	int actDefIndex = 0;
	DBUtil<UserPhraseBean> dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbUtil = new DBUtil<UserPhraseBean>(UserPhraseBean.class,
				AppPath.DB_CONFIG.toString());
		UIUtils.forceIgnorMenuDeviceButton();
		loadPager = new LoadPager(this) {
			@Override
			protected LoadResult load() {

				actDefs = new ArrayList<ActDefInfoBean>();
				phrases = new ArrayList<UserPhraseBean>();
				// After the first successful server load, only the local copy is read; otherwise
				// the server is tried first.
				if (isLoaded) {
					actDefs.addAll(PhraseUtil.getAllActDefInfo());
					// Whichever source is used, the first stage's phrases are shown, so an empty
					// stage list fails here.
					phrases.addAll(actDefs.get(0).getList());
				} else {
					// A failed server call gives null; the stages stored locally are shown then.
					ArrayList<ActDefInfoBean> loaded = PhraseReq.loadUserPhrase();
					if (loaded != null) {
						actDefs.addAll(loaded);
						phrases.addAll(actDefs.get(0).getList());
						isLoaded = true;
					} else {
						actDefs.addAll(PhraseUtil.getAllActDefInfo());
						phrases.addAll(actDefs.get(0).getList());
					}
				}

				// The menu depends on isLoaded, which this load may just have set, so the rebuild
				// is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						invalidateOptionsMenu();
					}
				});
				return checkLoadResult(phrases);
			}

			@Override
			protected View createdLoadedView() {
				View view = UIUtils
						.inflate(R.layout.model_phrase_activity_phrase);
				listView = (DynamicListView) view.findViewById(R.id.model_phrase_lv);
				actDefView = (ITAView) view.findViewById(R.id.it_actdef);
				// 显示当前阶段名称
				actDefView.setTopRightText(actDefs.get(0).getName());
				actDefView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In edit mode the popup lists stages without the first one, and its
						// positions are shifted by one.
						if (editMode) {
							if (subActDefs == null) {
								subActDefs = new ArrayList<ActDefInfoBean>();
								subActDefs.addAll(actDefs);
								subActDefs.remove(0);
							}
							actDefPopup.showAsDropDown(actDefView, subActDefs, actDefIndex);
						} else {
							actDefPopup.showAsDropDown(actDefView, actDefs, actDefIndex);
						}
					}
				});

				// When the view is rebuilt through refresh, the adapter matches the current mode.
				if (editMode) {
					initEditList();
				} else {
					initPhraseList();
				}
				return view;
			}

			@Override
			protected int onRefresh() {
				// In edit mode a refresh always counts as success, so the list stays shown even
				// when the stage has no phrases.
				return editMode ? LoadResult.SUCCEED.getId() : checkLoadResult(phrases).getId();
			}
		};
		setContentView(loadPager);
		// 显示加载
		loadPager.showSafe();
		actDefPopup = new ActDefPopup(this);
		actDefPopup.setItemOnClickListener(new ActDefPopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(List<UserPhraseBean> list, int position) {

				// Example: picking position 2 in edit mode stores 2 in actDefIndex but reads
				// actDefs[3], the same entry as subActDefs[2].
				actDefIndex = position;
				// 适配编辑模式下Adapter
				if (editMode) {
					position++;
				}
				actDefView.setTopRightText(actDefs.get(position).getName());
				actDefId = actDefs.get(position).getID();
				updateList(list);
			}
		});

	}

	final void initPhraseList() {

		phraseAdapter = new UserPhraseAdapter(this, phrases);
		// 显示所有的子列表
		phraseAdapter.setLimit(0);
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
				phraseAdapter);
		// 绑定列表视图
		alphaInAnimationAdapter.setAbsListView(listView);
		// 设置动画持续时间
		assert alphaInAnimationAdapter.getViewAnimator() != null;
		alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(ANIM_DURATION);
		listView.setAdapter(alphaInAnimationAdapter);
	}

	/**
	 * 初始化弹出层
	 */
	private void initPhraseDialog() {
		// Built lazily by showPhraseDialog; it can't be cancelled, so only the holder's callbacks
		// dismiss it.
		mPhraseDialog = new Dialog(this, R.style.dialog_activity);
		mPhraseholder = new PhraseHolder(this,
				new PhraseHolder.PhraseHolderDelegate() {

					@Override
					public void onUpdatePhrase(UserPhraseBean phraseBean) {
						mPhraseDialog.dismiss();
						// The bean is a clone from editPhrases, so phrases is unchanged until the
						// update is confirmed.
						phraseBean.isChanged = true;
						changedPhrases.add(phraseBean);
						editAdapter.notifyDataSetChanged();
					}

					@Override
					public void onCancel() {
						mPhraseDialog.dismiss();
					}

					@Override
					public void onAddPhrase(UserPhraseBean bean) {
						mPhraseDialog.dismiss();
						// A new phrase belongs to the stage picked last; the user id falls back to
						// -1 when it doesn't parse.
						bean.setActdefID(actDefId);
						bean.setUserID(Convert.parseInt(UserConfig.getUserID(),
								-1));
						operatePhrase(ACTION_ADD, bean);
					}
				});
		mPhraseDialog.setCancelable(false);
		mPhraseDialog.setContentView(mPhraseholder.getView());
	}

	private boolean isOnline() {
		// Going offline in edit mode also leaves edit mode and drops any unsaved changes.
		if (UserConfig.online && MApp.is_connection) {
			return true;
		}
		Toast.makeText(this, "当前为离线状态,不可操作惯用语.", Toast.LENGTH_SHORT)
				.show();
		if (editMode) {
			setEditMode(false);
		}
		return false;

	}

	private static final int ACTION_ADD = 1;
	private static final int ACTION_UPDATE = 100;

	/**
	 * Only ACTION_ADD with one bean and ACTION_UPDATE with the changed beans are passed here; the
	 * request runs in the background and the UI is updated in onPostExecute.
	 */
	protected void operatePhrase(final int action, UserPhraseBean... bean) {
		if (isOnline()) {
			final String opName;
			switch (action) {
			case ACTION_ADD:
				opName = "添加";
				break;
			case ACTION_UPDATE:
				opName = "更新";
				break;
			default:
				opName = null;
				break;
			}
			new LDAsyncTask<UserPhraseBean, Void, Response>(this, "正在请求".concat(opName)
					.concat("惯用语"),
					new LDAsyncTask.OnAsyncTaskEvent<UserPhraseBean, Response>() {

						@Override
						public Response doInBackground(UserPhraseBean... params) {
							Response response = null;
							// A missing bean gives a null response, which onPostExecute reports as
							// a failed operation.
							if (params == null || params.length == 0) {
								return response;
							}
							switch (action) {
							case ACTION_ADD:
								response = PhraseReq.addPhrase(params[0]);
								break;
							case ACTION_UPDATE:
								response = PhraseReq.operatePhrase(params);
								break;
							}
							return response;
						}

						public void onPostExecute(final Response response) {
							try {
								// Only code 0 counts as success; a null response or any other code
								// shows the failure toast.
								if (response != null
										&& response.getCode() == 0) {
									switch (action) {
									case ACTION_ADD: {
										final UserPhraseBean phrase = bean[0];

										JsonObject node = CommonUtil
												.getGson()
												.fromJson(response.getData(),
														JsonObject.class);
										// The new phrase is kept only when the server returns both
										// its id and its order; otherwise nothing is stored or
										// shown.
										if (node != null
												&& node.has("phraseID")
												&& node.has("showOrder")) {
											int phraseID = node.get("phraseID")
													.getAsInt();
											int showOrder = node
													.get("showOrder").getAsInt();

											phrase.setPhraseID(phraseID);
											phrase.setShowOrder(showOrder);
											// 数据保存到数据库
											ThreadManager.getShortPool()
													.execute(new Runnable() {

														@Override
														public void run() {
															dbUtil.insert(phrase);
														}
													});
											// 刷新界面
											if (phraseAdapter != null) {
												phraseAdapter.add(phrase);
											} else {
												if (phrases == null) {
													phrases = new ArrayList<UserPhraseBean>();
												}
												phrases.add(phrase);
												loadPager.refresh();
											}
										}
										break;
									}
									case ACTION_UPDATE:
										// This copy must come before setEditMode(false), which
										// clears and drops editPhrases.
										phrases.clear();
										phrases.addAll(editPhrases);
										//更新或删除数据库数据
										for (UserPhraseBean phrase : changedPhrases) {
											// A deleted bean is removed even if it was also
											// edited; beans that are neither deleted nor changed
											// are not written.
											if (phrase.isDelete) {
												dbUtil.delete(phrase);
											} else {
												if (phrase.isChanged) {
													dbUtil.save(phrase);
												}
											}
										}

										setEditMode(false);
										break;
									}

								} else {
									Toast.makeText(PhraseActivity.this,
											opName.concat("操作失败"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JsonSyntaxException e) {
								AppLog.error(PhraseActivity.class,
										e.getMessage(), e);
							}

						}

					}, true).execute(bean);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu_) {
		new MenuInflater(this).inflate(R.menu.model_prhase_phrase, menu_);
		// 编辑按钮是否显示
		MenuItem menu_edit_item = menu_.findItem(R.id.base_action_editmode);
		// Edit and add are offered only outside edit mode, when online and after a server load has
		// succeeded.
		menu_edit_item.setVisible(!editMode && UserConfig.online
				&& MApp.is_connection && isLoaded);
		// 添加按钮是否显示
		MenuItem menu_add_item = menu_
				.findItem(R.id.model_phrase_action_addphrase);
		menu_add_item.setVisible(menu_edit_item.isVisible());
		MenuItem ok_item = menu_.findItem(R.id.base_action_ok);
		MenuItem cancel_item = menu_.findItem(R.id.base_action_cancel);
		ok_item.setVisible(editMode);
		cancel_item.setVisible(editMode);
		if (editMode) {
			// 添加自定义确认按钮样式
			setCustomeActionView(this, ok_item,
					R.drawable.base_selector_actionbar_menuitem_bg,
					R.color.base_selector_actionbar_menuitem_text);
			setCustomeActionView(this, cancel_item,
					R.drawable.base_selector_actionbar_menuitem_bg,
					R.color.base_selector_actionbar_menuitem_text);
		}
		return super.onCreateOptionsMenu(menu_);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu action is blocked while offline, including OK and cancel in edit mode.
		if (UserConfig.online && MApp.is_connection) {
			int id = item.getItemId();
			if (id == R.id.base_action_editmode) {
				// 设置为编辑模式
				setEditMode(true);

			} else if (id == R.id.model_phrase_action_addphrase) {
				// With actDefId still 0 the add dialog is refused.
				if (this.actDefId == 0) {
					Toast.makeText(this, "当前为系统阶段,不准许添加",
							Toast.LENGTH_LONG).show();
				} else {
					showPhraseDialog(null);
				}

			} else if (id == R.id.base_action_ok) {
				// Mode 1 asks whether to submit; with no changes edit mode is simply left.
				if (!changedPhrases.isEmpty()) {
					// 1: 提交修改
					EditDialogFragment.newInstance((this),
							1).show(
							getSupportFragmentManager().beginTransaction(), null);
				} else {
					this.setEditMode(false);
				}

			} else if (id == R.id.base_action_cancel) {
				if (!changedPhrases.isEmpty()) {
					// 2: 取消修改
					EditDialogFragment.newInstance((this),
							2).show(
							getSupportFragmentManager().beginTransaction(), null);
				} else {
					this.setEditMode(false);
				}
			}
		} else {
			Toast.makeText(this, "请检查网络是否正常", Toast.LENGTH_LONG).show();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Entering edit mode clones the current stage into editPhrases and resets the change set;
	 * leaving it drops both and restores the expandable list. Both paths refresh the pager.
	 */
	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		invalidateOptionsMenu();
		if (this.editMode) {

			phraseAdapter = null;
			changedPhrases = new HashSet<UserPhraseBean>();
			editPhrases = new ArrayList<UserPhraseBean>();
			// 系统阶段不可编辑,切换到第一个个人阶段
			if (actDefId == 0) {
				phrases.clear();
				phrases.addAll(actDefs.get(1).getList());
				actDefView.setTopRightText(actDefs.get(1).getName());
				actDefId = actDefs.get(1).getID();
				actDefIndex = 0;
			}
			// Converts an actDefs index to a subActDefs index; for example 3 becomes 2, both
			// naming actDefs[3].
			actDefIndex = 0 != actDefIndex ? actDefIndex - 1 : actDefIndex;

			// 拷贝新列表,用于编辑,确定时再同步到数据库
			if (phrases != null && !phrases.isEmpty()) {

				for (UserPhraseBean phrase : phrases) {
					editPhrases.add(phrase.clone());
				}
			}

			// Before the loaded view exists, createdLoadedView builds the edit list instead.
			if (editAdapter == null && listView != null) {
				initEditList();
			}

		} else {
			// Undoes the shift made on entry; for example 2 becomes 3.
			actDefIndex = actDefIndex + 1;
			editAdapter = null;
			editPhrases.clear();
			editPhrases = null;
			changedPhrases.clear();
			changedPhrases = null;
			if (listView != null) {
				listView.disableDragAndDrop();
				initPhraseList();
			}
		}

		loadPager.refresh();
	}

	/**
	 * Wraps editPhrases for drag and drop; rows can be dragged only by their touch handle, and a
	 * tap opens the edit dialog for that row's clone.
	 */
	final void initEditList() {
		// 设置动态列表
		editAdapter = new UserPhraseDynamicAdapter(this, editPhrases);
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
				editAdapter);
		// 绑定列表视图
		alphaInAnimationAdapter.setAbsListView(listView);
		// 设置动画持续时间
		assert alphaInAnimationAdapter.getViewAnimator() != null;
		alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(ANIM_DURATION);
		listView.setAdapter(alphaInAnimationAdapter);
		listView.enableDragAndDrop();
		// 设置可移动的view的id
		listView.setDraggableManager(new TouchViewDraggableManager(
				R.id.model_prhase_list_row_draganddrop_touchview));
		listView.setOnItemMovedListener(new MyOnItemMovedListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				showPhraseDialog(editPhrases.get(position));

			}
		});
	}

	/**
	 * 显示惯用语Dialog
	 */
	private void showPhraseDialog(UserPhraseBean bean) {
		// The dialog is created on first use; a null bean opens it for adding, any other bean for
		// editing.
		if (mPhraseDialog == null) {
			initPhraseDialog();
		}

		mPhraseholder.setData(bean);
		mPhraseDialog.setTitle(bean == null ? "添加惯用语" : "惯用语修改");
		mPhraseDialog.show();
	}

	@Override
	public void doPositiveClick(int whichMode) {
		// Mode 1 submits the changes, mode 2 discards them, and mode 3 (from the back key) closes
		// the activity.
		if (whichMode == 1) {
			// 提交修改
			operatePhrase(ACTION_UPDATE,
					changedPhrases.toArray(new UserPhraseBean[changedPhrases
							.size()]));
		} else if (whichMode == 2) {
			this.setEditMode(false);
		} else {
			this.finish();
		}

	}

	@Override
	public void doNegativeClick(int whichMode) {
		// Declining to submit still leaves edit mode, so the changes are lost; for modes 2 and 3
		// declining keeps editing.
		if (whichMode == 1) {
			this.setEditMode(false);
		}
	}

	@Override
	public void onBackPressed() {
		if (editMode) {
			if (!changedPhrases.isEmpty()) {
				// 3: 退出编辑
				EditDialogFragment.newInstance((this),
						3).show(
						getSupportFragmentManager().beginTransaction(), "cancel_dialog");
			} else {
				// The activity is closing, so only the flag is cleared instead of running
				// setEditMode.
				editMode = false;
				super.onBackPressed();
			}

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 更新列表
	 */
	private void updateList(List<UserPhraseBean> list) {

		// In edit mode phrases takes the originals of the chosen stage and the adapter takes
		// clones.
		if (editMode) {
			// As on entering edit mode: phrases takes the stage's list and clones are edited.
			phrases.clear();
			phrases.addAll(list);
			editAdapter.clear();
			for (UserPhraseBean phrase : list) {
				editAdapter.add(phrase.clone());
			}
			editAdapter.notifyDataSetChanged();

		} else {
			phraseAdapter.clear();
			phraseAdapter.addAll(list);
			phraseAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 另一种实现，返还view，而不是标题和内容视图
	 */

	public class UserPhraseDynamicAdapter extends
			ArrayAdapter<UserPhraseBean> {

		private final Context context;

		UserPhraseDynamicAdapter(Context context,
				List<UserPhraseBean> phrases) {
			super(phrases);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			// Stable ids from each bean's hashCode let the list follow a row while it is dragged.
			return getItem(position).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			// The handle and the delete icon are made visible only on newly inflated rows;
			// recycled rows keep them.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.model_phrase_item_userphrase_list_title,
						parent, false);
				View touchView = view
						.findViewById(R.id.model_prhase_list_row_draganddrop_touchview);
				touchView.setVisibility(View.VISIBLE);
				View delete_view = view
						.findViewById(R.id.model_prhase_iv_delete);
				delete_view.setVisibility(View.VISIBLE);

			}

			TextView titleTextView = (TextView) view
					.findViewById(R.id.model_prhase_tv_title);
			// Rows are numbered from 1; for example index 2 shows "3." before the label.
			titleTextView.setText((index + 1) + "."
					+ getItem(index).getLabel());
			view.findViewById(R.id.model_prhase_iv_delete).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The index is the one the row was bound with; the bean is marked
							// deleted and tracked before its row is removed.
							UserPhraseBean bean = editPhrases.get(index);
							bean.isDelete = true;
							changedPhrases.add(bean);
							editAdapter.remove(index);

						}
					});

			return view;
		}

	}

	public class UserPhraseAdapter extends
	ExpandableListItemAdapter<UserPhraseBean> {
		private Context context;

		protected UserPhraseAdapter(Context context, List<UserPhraseBean> phrases) {
			super(context, phrases);
			this.context = context;
		}

		@Override
		public View getTitleView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(this.context)
						.inflate(
								R.layout.model_phrase_item_userphrase_list_title,
								parent, false);
			}
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.model_prhase_tv_title);
			titleTextView.setText(this.getItem(position).getLabel());
			return convertView;
		}

		@Override
		public View getContentView(int position, View convertView, ViewGroup parent) {

			// The row view is reused when given; otherwise a new gray 20-size TextView is made for
			// the content.
			TextView contentTextView = (TextView) convertView;

			if (contentTextView == null) {
				contentTextView = new TextView(this.context);
				contentTextView.setTextSize(20);
				contentTextView.setTextColor(UIUtils
						.getColor(R.color.gray_text));
			}
			contentTextView.setText(this.getItem(position).getPhraseContent());
			return contentTextView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	/**
	 * 列表项拖动后更新显示顺序。
	 */
	public class MyOnItemMovedListener implements OnItemMovedListener {

		@Override
		public void onItemMoved(int originalPosition, int newPosition) {
			// Runs after the list has been reordered, so the moved bean is at newPosition, and
			// showOrder values are shifted to match the new positions.
			int tmpId;
			int count = Math.abs(originalPosition - newPosition);
			// For adjacent positions the two beans just swap their order values.
			if (count == 1) {
				UserPhraseBean phrase_1 = editPhrases.get(originalPosition);
				UserPhraseBean phrase_2 = editPhrases.get(newPosition);
				tmpId = phrase_1.getShowOrder();
				phrase_1.setShowOrder(phrase_2.getShowOrder());
				phrase_2.setShowOrder(tmpId);
				phrase_1.isChanged = true;
				phrase_2.isChanged = true;
				changedPhrases.add(phrase_1);
				changedPhrases.add(phrase_2);

			} else {

				// The moved bean's own order is saved first because the loop overwrites it.
				tmpId = editPhrases.get(newPosition).getShowOrder();
				UserPhraseBean phraseBean;
				if ((newPosition - originalPosition) > 0) {
					for (int i = 0; i < count; i++) {
						// Walks from newPosition back toward the origin, reading each neighbour
						// before it is overwritten. For example, after moving P1 from 1 to 3 in P0
						// P1 P2 P3 (orders 0 to 3): the list is P0 P2 P3 P1, P1 gets 3, P3 gets 2,
						// and then P2 gets the saved 1.
						phraseBean = editPhrases.get(newPosition - i);
						phraseBean
								.setShowOrder(editPhrases.get(
										(newPosition - i - 1))
										.getShowOrder());
						phraseBean.isChanged = true;
						changedPhrases.add(phraseBean);
					}

				} else {
					for (int i = 0; i < count; i++) {
						phraseBean = editPhrases.get(newPosition + i);
						phraseBean.setShowOrder(editPhrases.get(
								(newPosition + i + 1)).getShowOrder());
						phraseBean.isChanged = true;
						changedPhrases.add(phraseBean);
					}
				}
				// The bean now at originalPosition takes the moved bean's old order. With count 0
				// both loops are skipped, so the bean gets back its own order but is still flagged
				// as changed.
				phraseBean = editPhrases.get(originalPosition);
				phraseBean.setShowOrder(tmpId);
				phraseBean.isChanged = true;
				changedPhrases.add(phraseBean);
			}

			editAdapter.notifyDataSetChanged();
		}

	}

}
