/*
 * A compound view made of an inflated EditText and a Button, styled from two attribute sets, with
 * a popup list of preset phrases. Clicking the button builds a PopupWindow lazily from the
 * locutions list and shows it above the button. Choosing an item closes the popup and passes the
 * item to the registered listener. setLocutions discards any existing popup, so the next click
 * rebuilds it with the new list.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.ldview.list.WrapWidthListView;

import java.util.ArrayList;

/**
 * 带常用语下拉列表的EditText
 */
public class LocutionEditText<T> extends FrameLayout implements View.OnClickListener{

	private EditText et;
	private Button btn;
	private ListView lv;
	/**
	 * Null until the first click with a non-empty list, and reset to null by setLocutions; lv is
	 * created together with it in initPop.
	 */
	PopupWindow pop;
	private Context context;
	ArrayList<T> locutions;
	OnLocutionItemClickListener<T> mListener;

	public LocutionEditText(Context context) {
		super(context);
		initView(context,null);
	}
	
	public LocutionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	
	public LocutionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}
	
	private void initView(Context context,AttributeSet attrs){
		this.context=context;
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below find the EditText and the Button.
		LayoutInflater.from(getContext()).inflate(R.layout.model_ldview_locutionedittext, this);  
		et=(EditText) findViewById(R.id.et);
		btn=(Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		et.setGravity(Gravity.TOP);
		// attrs is null when the one-argument constructor is used, so no styling is read and the
		// child views keep their layout defaults.
		if(null!=attrs){
			TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.LocutionEditText);
			TypedArray checkView=context.obtainStyledAttributes(attrs, R.styleable.CheckView);
			// -1 is the default when an attribute is absent, and in that case the EditText or
			// Button keeps its own setting.
			int mimLines=ta.getInt(R.styleable.LocutionEditText_minLines, -1);
			if(-1!=mimLines){
				et.setMinLines(mimLines);
			}
			int maxLines=ta.getInt(R.styleable.LocutionEditText_maxLines, -1);
			if(-1!=maxLines){
				et.setMaxLines(maxLines);
			}
			int lines=ta.getInt(R.styleable.LocutionEditText_lines, -1);
			if(-1!=lines){
				et.setLines(lines);
			}
			String hint=ta.getString(R.styleable.LocutionEditText_hint);
			if(!TextUtils.isEmpty(hint)){
				et.setHint(hint);
			}
			int textColor=ta.getColor(R.styleable.LocutionEditText_textColor, -1);
			if(textColor!=-1){
				et.setTextColor(textColor);
			}
			Drawable btnBackgroud=ta.getDrawable(R.styleable.LocutionEditText_btnBackgroud);
			if(null!=btnBackgroud){
				btn.setBackgroundDrawable(btnBackgroud);
			}
			String btnText=ta.getString(R.styleable.LocutionEditText_btnText);
			if(!TextUtils.isEmpty(btnText)){
				btn.setText(btnText);
			}
			int btnTextColor=ta.getColor(R.styleable.LocutionEditText_btnTextColor, -1);
			if(-1!=btnTextColor){
				btn.setTextColor(btnTextColor);
			}
			// getDimensionPixelSize already returns pixels, so the size is applied with
			// COMPLEX_UNIT_PX to avoid scaling it a second time.
			int btnTextSize=ta.getDimensionPixelSize(R.styleable.LocutionEditText_btnTextSize, -1);
			if(-1!=btnTextSize){
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
			}
			//CheckView
			int textSize=checkView.getDimensionPixelSize(R.styleable.CheckView_textSize, -1);
			if(-1!=textSize){
				et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			String text=checkView.getString(R.styleable.CheckView_text);
			if(!TextUtils.isEmpty(text)){
				et.setText(text);
			}
			
			
			// Both TypedArrays are recycled once all values have been read.
			checkView.recycle();
			ta.recycle();
		}
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first pass measures the children so the EditText's height is known, and the second
		// pass forces this view to exactly that height, for example 120px whatever height was
		// requested.
		heightMeasureSpec=MeasureSpec.makeMeasureSpec(et.getMeasuredHeight(), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 获取文本
	 */
	public Editable getText(){
		return et.getText();
	}
	/**
	 * 返回文本框
	 */
	public EditText getEditText(){
		return et;
	}
	public void setLocutions(ArrayList<T> locutions){
		this.locutions=locutions;
		// Dismissing and dropping the popup makes the next click build a new adapter over the new
		// list.
		if(null!=pop){
			pop.dismiss();
			pop=null;
		}
	}
	public  ArrayList<T> getLocutions(){
		return locutions;
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	public void onClick(View v) {
		// A null or empty list makes the click do nothing.
		if(null!=locutions&&!locutions.isEmpty()){
			if(null==pop){
				initPop();
			}
			show(pop, lv , btn);
		}
	}
	
	/**
	 * 初始化pop
	 */
	private void initPop(){
		lv=new WrapWidthListView(context);
		FrameLayout.LayoutParams llp=new LayoutParams(-2, -2);
		lv.setLayoutParams(llp);
		lv.setBackgroundResource(android.R.drawable.alert_light_frame);
		ArrayAdapter<T> aa=new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, locutions);
		lv.setAdapter(aa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				if(null!=mListener){
					// position indexes locutions directly, which matches the adapter because the
					// adapter was built from the same list.
					mListener.onLocutionItemClick(parent, view, position, locutions.get(position));
				}
				
			}
		});
		pop=new PopupWindow(lv);
		pop.setAnimationStyle(R.style.Animations_GrowFromBottomRight);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 0x0000 has zero alpha, so the popup gets a fully transparent background drawable.
		ColorDrawable cd = new ColorDrawable(0x0000);
		pop.setBackgroundDrawable(cd);
		// -2 is WRAP_CONTENT, so the popup window sizes itself to the list.
		pop.setWindowLayoutMode(-2, -2);
		
	}
	/**
	 * 列表项的点击事件，接口
	 */
	public void setOnLocutionItemClickListener(OnLocutionItemClickListener<T> listener){
		this.mListener=listener;
	}
	
	public interface OnLocutionItemClickListener<T>{
		public void onLocutionItemClick(AdapterView<?> parent, View view,
					int position, T t);
	}
	
	/**
	 * Places the popup up and to the left of the anchor so it overlaps the anchor's top-left
	 * corner by 25px horizontally and 22px vertically.
	 */
	private void show(PopupWindow popup, View contentView, View anchor){
        int[] location = new int[2];
        //获取控件在屏幕上的位置
        anchor.getLocationOnScreen(location);
        // 获取控件位置的矩形定界
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());
        
        // 测量出PopWindow的宽高
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        // Before the first show the list has not been measured, so it is measured here with a
        // 10000px AT_MOST bound to get its wrap size.
        if (0 == popupWidth || 0 == popupHeight) {
            // 尚未测量时，以最大10000px重新测量
            int maxSpec = MeasureSpec.makeMeasureSpec(10000,
                    MeasureSpec.AT_MOST);
            contentView.measure(maxSpec, maxSpec);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
        }

        // Compute the position of the pop-up
        int popupPosX = anchorRect.left - popupWidth +25;
        // Example: an anchor at (500,300) sized 80x40 with a 200x150 popup gives x = 325 and y =
        // 172; if the anchor's top were 100, y would be -28, so the popup moves below the anchor
        // to y = 140 - 22 = 118.
        int popupPosY = anchorRect.top - popupHeight +22;
        if(popupPosY < 0)
        {
        	//如果高度不够,则显示在anchor底部
        	popupPosY = anchorRect.bottom -22;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, popupPosX, popupPosY);
    }


}
