/*
 * Shows the names of ActDefInfoBean entries in a drop-down popup and hands the tapped entry's
 * phrase list to a listener. showAsDropDown dims the host window to 0.4 alpha, stores the items,
 * builds the adapter and then anchors the popup. dismiss restores full alpha, and the click
 * handler goes through it before calling back. The items field is shared by the adapter and the
 * click handler, so showAsDropDown must run before any tap.
 */
package com.qualelin.ma.modle.app.phrase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.List;

public class ActDefPopup extends PopupWindow {

    private ListView listView;
    /**
     * Read by the click handler to map a tapped position back to its bean.
     */
    List<ActDefInfoBean> items;
    Activity activity;
    OnItemOnClickListener itemClickListener;
    /**
     * The host window's attribute object, written back after each change to dim or restore it.
     */
    private WindowManager.LayoutParams layoutParams;

    public ActDefPopup(Activity activity) {
        super();
        this.activity = activity;
        // Captured once, and every later alpha change writes this same object back through
        // setAttributes.
        this.layoutParams = this.activity.getWindow().getAttributes();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.model_phrase_popup_phrase, null);
        setContentView(view);

        // 关于popup的基本属性设置
        setFocusable(true);
        // 外部不可触摸
        setOutsideTouchable(false);
        // 设置动画样式
        setAnimationStyle(R.style.Animations_GrowFromTop);
        // 初始化popup的尺寸
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景，点击外面会消失
        setBackgroundDrawable(this.activity.getResources().getDrawable(
                R.drawable.model_phrase_icon_popup_bg));
        // Runs after setContentView so that title_list can be found in the inflated layout.
        initViews();
    }

    private void initViews() {
        listView = (ListView) getContentView().findViewById(R.id.title_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 单击listview的某一条
                dismiss();
                // The listener is optional, and without it a tap only closes the popup.
                if (itemClickListener != null) {
                    // The bean's list stays null unless it was loaded through UserID or setList,
                    // so the callback may receive null.
                    itemClickListener.onItemClick(
                            ((ActDefInfoBean) items.get(position)).getList(), position);
                }
            }
        });
    }

    /**
     * 列表展示
     */
    public void showAsDropDown(View parent, List<ActDefInfoBean> items, int selection) {
        // Dims the activity behind the popup and stays in effect until dismiss resets it.
        layoutParams.alpha = 0.4f;
        this.activity.getWindow().setAttributes(layoutParams);
        this.items = items;
        populateList(this.items, selection);
        // Calls the single-argument PopupWindow overload, not this method.
        showAsDropDown(parent);
    }

    @Override
    public void dismiss() {
        // Undoes the dimming from showAsDropDown before the popup closes.
        layoutParams.alpha = 1.0f;
        this.activity.getWindow().setAttributes(layoutParams);
        super.dismiss();
    }

    private void populateList(final List<ActDefInfoBean> items, final int selection) {

        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                TextView view;
                // Only new views get the background, padding and colours, while recycled views
                // just receive new text and enabled state.
                if (convertView == null) {
                    view = new TextView(activity);
                    // 设置选择器
                    view.setBackgroundResource(R.drawable.model_base_selector_operation_item_bg);
                    int padding = UIUtils.dip2px(10);
                    // With p as 10dp converted to pixels, the left padding is 3p and the other
                    // three sides are p.
                    view.setPadding(padding * 3, padding, padding, padding);
                    view.setTextSize(16);
                    view.setTextColor(UIUtils.getResources().getColorStateList(
                            R.color.model_base_selector_operation_text));
                } else {
                    view = (TextView) convertView;
                }
                view.setText(items.get(position).getName());
                // Both branches are needed because a recycled view may still be disabled from an
                // earlier row. A selection of -1 matches no row, so every row stays enabled.
                if (selection == position) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                // A null list shows an empty popup instead of throwing.
                return items == null ? 0 : items.size();
            }
        });
    }

    public void setItemOnClickListener(OnItemOnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped bean's phrase list and its row index.
     */
    public interface OnItemOnClickListener {
        /**
         * @param phrasesList
         *            短语数组
         * @param position
         *            位置
         */
        public void onItemClick(List<UserPhraseBean> phrasesList, int position);
    }

}
