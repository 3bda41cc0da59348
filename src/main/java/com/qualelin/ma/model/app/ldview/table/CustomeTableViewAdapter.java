package com.qualelin.ma.model.app.ldview.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function: 给ListView设置适配器，续以支持表格显示.
 */
public class CustomeTableViewAdapter extends BaseAdapter {

    private Context context;
    private ListView listView = null; //ListView实例
    //表格数据集合
    private ArrayList<HashMap<String, Object>> lists;

    private CustomeTableItem.OnCellItemClickListener listener;

    private static final String KEY_ITEMCELL = "rowtype";

    //是否为只读模式
    private boolean isReadOnly = false;
    //最小宽度
    private int minTableWidth;
    //总宽度
    private int curTableWidth;
    //记录head中每列宽度，，提供每行数据渲染时，对应cell设置宽度
    private int[] arrHeadWidth = null;

    //4-1.定义奇数行背景色
    private int colorOdd = Color.argb(250, 224, 243, 250);//奇数颜色,备用
    //4-2.定义偶数行背景色
    private int colorEven = Color.argb(250, 255, 255, 255);//偶数颜色,备用
    //4-3.默认4-4.列表头颜色
    private int colorHead = 0xFF6DD9FC;

    //4-5.默认水平垂直居中对齐方式
    private int gravityOdd = Gravity.CENTER;//默认居中,居左：Gravity.LEFT|Gravity.CENTER_VERTICAL
    //4-6.默认水平垂直居中对齐方式
    private int gravityEven = Gravity.CENTER;//默认居中

    //4-7.设置字体颜色
    private int textColorHead = Color.BLACK;
    //4-8.设置字体颜色
    private int textColorContent = Color.BLACK;
    //4-9.定义散线颜色
    private int dividerColorHead = 0xFF59A2D1;

    /**********可设置属性，默认值设置 开始**********/
    //可设置表头单元格内边距
    private int paddingLeft, paddingRight, paddingTopHead, paddingBottomHead;
    //可设置数据内容奇数行单元格内边距
    private int paddingTopOdd, paddingBottomOdd;
    //可设置数据内容偶数行单元格内边距
    private int paddingTopEven, paddingBottomEven;

    /**
     * This is 10dp in pixels, rounded to the nearest whole pixel. For example, density 2.75 gives
     * 27.5 + 0.5, which becomes 28.
     */
    private int dip10;
    private float textSizeHead, textSizeContent;

    private LinearLayout headlaLayout;
    /**********可设置属性，默认值设置 结束**********/
    public int getMinTableWidth() {
        return minTableWidth;
    }

    public void setMinTableWidth(int minTableWidth) {
        // This only widens columns, and it takes effect on the next refreshHead.
        this.minTableWidth = minTableWidth;
    }

    public CustomeTableViewAdapter(final Context context, final ArrayList<HashMap<String, Object>> lists, LinearLayout headlaLayout, final ListView listView, boolean isReadOnly) {
        this.context = context;
        this.lists = lists;
        this.headlaLayout = headlaLayout;
        this.listView = listView;
        this.isReadOnly = isReadOnly;

        // The caller owns this layout and places it. It is not added as a ListView header.
        this.headlaLayout.setBackgroundColor(colorHead);

        //dp to px
        dip10 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) + 0.5f);

        //表头左、右内边距
        paddingLeft = dip10;
        paddingRight = dip10;
        //表头上、下内边距
        paddingTopHead = dip10;
        paddingBottomHead = dip10;

        //内容奇数偶数行内边距
        paddingTopOdd = dip10;
        paddingBottomOdd = dip10;
        paddingTopEven = dip10;
        paddingBottomEven = dip10;

        //设置字体
        textSizeHead = 18;
        textSizeContent = 16;

        // Every data change rebuilds the header and recomputes the column widths that new row
        // views use.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshHead();
            }
        });
        // setAdapter does not fire onChanged. arrHeadWidth stays null, and the header stays empty,
        // until notifyDataSetChanged() or refreshHead() is called.
        this.listView.setAdapter(this);


    }

    public CustomeTableViewAdapter(final Context context, final ArrayList<HashMap<String, Object>> lists, final ListView listView, boolean isReadOnly) {
        this.context = context;
        this.lists = lists;
        this.listView = listView;
        this.isReadOnly = isReadOnly;

        //dp to px
        dip10 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) + 0.5f);


        //表头左、右内边距
        paddingLeft = dip10;
        paddingRight = dip10;
        //表头上、下内边距
        paddingTopHead = dip10;
        paddingBottomHead = dip10;

        //内容奇数偶数行内边距
        paddingTopOdd = dip10;
        paddingBottomOdd = dip10;
        paddingTopEven = dip10;
        paddingBottomEven = dip10;

        //设置字体
        textSizeHead = 18;
        textSizeContent = 16;

        initHead();
        // Fills the header and the column widths from the rows already given, so the list can be
        // shown before any data-change notification.
        refreshHead();

        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshHead();
            }
        });
        this.listView.setAdapter(this);
    }

    /**
     * The header is added to the ListView before setAdapter is called.
     */
    private void initHead() {

        //在ListView顶部添加一个表头区
        //动态添加一个Linearlayout用于显示表头内容
        headlaLayout = new LinearLayout(context);

        //默认宽度为“占满”，高度为Wrap content（即包裹内容）
        AbsListView.LayoutParams laParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        //设置属性
        headlaLayout.setLayoutParams(laParams);
        headlaLayout.setOrientation(LinearLayout.HORIZONTAL);//水平子元素排列

        //默认先设置一个背景色，稍后再更新
        headlaLayout.setBackgroundColor(colorHead);
        //添加到ListView中作为头部，作为Header
        listView.addHeaderView(headlaLayout);
    }

    /**
     * 刷新表头
     * 增加表头自适应宽度功能
     */
    public void refreshHead() {
        //设置一个背景色，稍后再更新
        headlaLayout.setBackgroundColor(colorHead);
        //先移除所有子视图
        headlaLayout.removeAllViews();


        if (lists != null && !lists.isEmpty()) {
            HashMap<String, Object> head = lists.get(0);

            //记录第一行的head项数量
            arrHeadWidth = new int[head.size()];
            // curTableWidth counts the column widths and also the 1dp dividers that addVLine adds.
            curTableWidth = 0;
            for (int i = 0; i < head.size(); i++) {
                // The header row map must hold only the keys "0" to "size-1", each a HeadItemCell.
                // Unlike data rows it has no "rowtype" entry, because head.size() is taken as the
                // column count.
                HeadItemCell headItemCell = (HeadItemCell) head.get("" + i);
                String cellvalue = headItemCell.cellValue;
                //计算每列宽度，原始表头x.width+X.paddingLeft+X.paddingRight
                int width = headItemCell.getWidth() + paddingLeft + paddingRight;
                setHeadName(cellvalue, width);
                //记录当前列的宽度
                arrHeadWidth[i] = width;
                curTableWidth += width;

                //不是最后一列，则显示竖线
                if (i != head.size() - 1) {
                    //添加竖线
                    addVLine();
                }
            }//for

            //较当前小咋显示不够充满
            if (minTableWidth > curTableWidth) {
                //表头根据实际绘制结果，平均分配多余宽度
                int addWidth = (int) Math.floor((minTableWidth - curTableWidth) / head.size());
                //先移除所有
                headlaLayout.removeAllViews();
                //总宽度重置为0
                curTableWidth = 0;
                // The spare width is split evenly by integer division, and the remainder is
                // dropped. For example, minTableWidth 500, curTableWidth 403 and 3 columns give 97
                // / 3 = 32 each, leaving 1px unused. The widths only ever grow.
                for (int i = 0; i < head.size(); i++) {
                    HeadItemCell headItemCell = (HeadItemCell) head.get("" + i);
                    String cellvalue = headItemCell.cellValue;
                    //重新设置增加了的宽度
                    arrHeadWidth[i] += addWidth;
                    curTableWidth += arrHeadWidth[i];
                    setHeadName(cellvalue, arrHeadWidth[i]);

                    //不是最后一列，则显示竖线
                    if (i != head.size() - 1) {
                        //添加竖线
                        addVLine();
                    }
                }
            }


        }

    }//refreshHead

    /**
     * 添加一条 竖线
     */
    private void addVLine() {
        View v1 = new View(context);
        v1.setBackgroundColor(dividerColorHead);
        //默认宽度为1dp
        int mlineWdith = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()) + 0.5f);

        // The divider fills the header height.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(mlineWdith, LinearLayout.LayoutParams.FILL_PARENT);
        v1.setLayoutParams(lay);
        headlaLayout.addView(v1);
        // Divider widths are part of the table width compared against minTableWidth.
        curTableWidth += mlineWdith;
    }


    /**
     * 添加一个表头字段信息
     *
     * @param headName - head名称
     * @param width
     *            - 当前列的宽度
     */
    private void setHeadName(String headName, int width) {
        TextView tv = new TextView(context); //定义头值Text
        //设置大小
        tv.setTextSize(textSizeHead);
        //设置颜色
        tv.setTextColor(textColorHead);
        //居中
        tv.setGravity(Gravity.CENTER);

        String first = "<b>";
        String last = "</b>";
        // Header text is parsed as HTML, so markup characters in names are interpreted.
        tv.setText(Html.fromHtml(first.trim() + headName + last.trim()));
        // The width includes the left and right padding, matching the width computed in
        // refreshHead.
        tv.setWidth(width);
        tv.setPadding(paddingLeft, paddingTopHead, paddingRight, paddingBottomHead);
        headlaLayout.addView(tv);
    }

    public void setOnCellItemClickListener(CustomeTableItem.OnCellItemClickListener lst) {
        listener = lst;
    }

    @Override
    public int getCount() {
        // A list holding only the header row gives 0 rows. A null list throws.
        return lists.isEmpty() ? 0 : (lists.size() - 1);  //减1是减去标题行
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        // Row 0 of lists is the header, so data position p is read from lists index p + 1.
        HashMap<String, Object> value0 = lists.get(position + 1); //position + 1，跳过标题
        String ItemType = (String) value0.get(KEY_ITEMCELL);
        ArrayList<ItemCell> item = new ArrayList<ItemCell>();
        int nSize = value0.size();
        // Each data row map holds the column keys "0" to "n-1" plus the single "rowtype" entry, so
        // n columns come from size() - 1. Any other extra key would shift this count.
        for (int col = 0; col < nSize - 1; ++col) //-1，跳过ROW_TYPE字段
        {
            ItemCell itemValue = (ItemCell) value0.get(String.valueOf(col));
            item.add(itemValue);
        }

        CustomeTableItem tableItem = null;

        tableItem = (CustomeTableItem) mView;
        // A recycled view is reused only if it was built for the same row type. A null row type
        // always forces a new view.
        if (tableItem == null || ItemType == null || tableItem.getRowType() == null || (tableItem != null && !tableItem.getRowType().equals(ItemType))) {
            // Parity styling, padding and text style are set only when a view is created. A reused
            // view keeps the style it was built with. Position 0, the first data row, counts as
            // even.
            tableItem = new CustomeTableItem(context);
            //定义行内容style.偶数、奇数行不同样式(注意：设置字体颜色、大小、背景色,都要填充跟随CustomeTableItem对象).
            //定义偶数、奇数行的对齐方向
            if (position % 2 == 0) // Even row
            {
                tableItem.setPadding(0, paddingTopEven, 0, paddingBottomEven);
                tableItem.setBackgroundColor(colorEven);
                // 设置对齐方式
                tableItem.setGravity(gravityEven);
            } else {
                tableItem.setPadding(0, paddingTopOdd, 0, paddingBottomOdd);
                tableItem.setBackgroundColor(colorOdd);
                // 设置对齐方式
                tableItem.setGravity(gravityOdd);
            }
            //设置字体色与字体大小
            tableItem.setTextColor(textColorContent);
            tableItem.setTextSize(textSizeContent);
            tableItem.setOrientation(LinearLayout.HORIZONTAL);
            tableItem.buildItem(context, ItemType, item, arrHeadWidth, isReadOnly);
        } else {
            // Only the cell values are replaced here. Column widths come from the arrHeadWidth
            // passed when the view was built.
            tableItem.refreshData(item);
        }

        // The listener is set again on every bind, so recycled rows pick up the latest listener.
        tableItem.setOnCellItemClickListener(listener);

        return tableItem;
    }

    /***
     *
     * <li>这里允许使用这些属性，您便可以根据不同的需求定义新的任何特性
     * <p/>
     * 1:表格行奇数行背景色
     *
     * @param colorOdd the colorOdd to set
     */
    public void setColorOdd(int colorOdd) {
        this.colorOdd = colorOdd;
    }

    /**
     * 2:表格行偶数行背景色
     *
     * @param colorEven the colorEven to set
     */
    public void setColorEven(int colorEven) {
        this.colorEven = colorEven;
    }

    /***
     * 3:表格头部背景色
     *
     * @param colorHead the colorHead to set
     */
    public void setColorHead(int colorHead) {
        // The new color is applied on the next refreshHead.
        this.colorHead = colorHead;
    }

    /**
     * <li>默认：top =bottom=10dp
     * <li><b>假如自定义<b/>
     * 4:表格内容数据奇数行的内边距
     *
     * @param top the top to set
     * @param bottom the bottom to set
     */
    public void setPaddingOdd(int top, int bottom) {
        this.paddingTopOdd = top;
        this.paddingBottomOdd = bottom;
    }

    /**
     * <li>默认：top =bottom=10dp
     * <p/>
     * <li><b>假如自定义<b/>
     * 5:表格内容数据偶数行内边距
     *
     * @param top the top to set
     * @param bottom the bottom to set
     */
    public void setPaddingEven(int top, int bottom) {
        this.paddingTopEven = top;
        this.paddingBottomEven = bottom;
    }

    /**
     * <li>默认：top =bottom=10dp
     * <p/>
     * <b>假如自定义<b/>
     * 6:表格内容数据（奇数、偶数行）内边距
     *
     * @param top the top to set
     * @param bottom the bottom to set
     */
    public void setContentPadding(int top, int bottom) {
        this.paddingTopOdd = top;
        this.paddingTopEven = top;

        this.paddingBottomOdd = bottom;
        this.paddingBottomEven = bottom;
    }

    /**
     * 7:表头列名内边距
     *
     * @param left the left to set
     * @param right the right to set
     * @param top the top to set
     * @param bottom the bottom to set
     */
    public void setPaddingHead(int left, int top, int right, int bottom) {
        // The arguments are ordered left, top, right, bottom, in pixels. The left and right values
        // also widen every column.
        this.paddingLeft = left;
        this.paddingRight = right;

        this.paddingTopHead = top;
        this.paddingBottomHead = bottom;

    }

    /**
     * 8:表格内容对齐方式（左对齐、右对齐、居中等等）
     *
     * @param gravityOdd the gravityOdd to set
     * @param gravityEven the gravityEven to set
     */
    public void setGravity(int gravityOdd, int gravityEven) {
        this.gravityOdd = gravityOdd;
        this.gravityEven = gravityEven;
    }

    /**
     * 9:表头列名字体大小（sp）
     *
     * @param textSizeHead the textSizeHead to set
     */
    public void setTextSizeHead(float textSizeHead) {
        // TextView.setTextSize(float) treats this value as sp.
        this.textSizeHead = textSizeHead;
    }

    /**
     * 10:表格内容字体大小（sp）
     *
     * @param textSizeContent the textSizeContent to set
     */
    public void setTextSizeContent(float textSizeContent) {
        this.textSizeContent = textSizeContent;
    }

    /**
     * 11:表格头部字体颜色
     *
     * @param textColorHead the textColorHead to set
     */
    public void setTextColorHead(int textColorHead) {
        this.textColorHead = textColorHead;
    }

    /**
     * 12:表格数据内容字体颜色（奇数行、偶数行使用同一个字体颜色）
     *
     * @param textColorContent the textColorContent to set
     */
    public void setTextColorContent(int textColorContent) {
        this.textColorContent = textColorContent;
    }

    /**
     * 13:表格头部字体间竖线颜色
     *
     * @param dividerColorHead the dividerColorHead to set
     */
    public void setDividerColorHead(int dividerColorHead) {
        this.dividerColorHead = dividerColorHead;
    }


}
