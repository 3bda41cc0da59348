/*
 * Builds and shows Android alert dialogs with optional OK and cancel buttons, plus a loading
 * dialog and a helper that writes a dialog's showing flag by reflection. The showDialog methods
 * funnel into getDialog or getDialogWithTheme, then show the dialog and return it. Both builders
 * attach the content as a message or as a view, turn off dismissal by outside touch and consume
 * the back key, so neither of those closes the dialog.
 */
package com.qualelin.ma.model.app.tool.window;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualelin.ma.model.app.tool.R;

import java.lang.reflect.Field;

public class Dialog {

	/**
	 * Message-only dialog with one positive button that carries the default label and no listener,
	 * so clicking it just closes the dialog.
	 */
	public static void showDialogOK(Context context, String mess) {
		new AlertDialog.Builder(context)
				.setMessage(mess)
				.setPositiveButton("\u786e\u5b9a", null).create().show();
	}

	/**
	 * An empty button name selects the default label, and the null cancel name in the delegated
	 * call means no negative button is added.
	 */
	public static AlertDialog showDialogOK(Context context, String title,
			Object content, DialogInterface.OnClickListener onclick) {
		return showDialogOK(context, title, content, "", onclick);
	}

	public static AlertDialog showDialogOK(Context context, String title,
			Object content, String okButtenName,
			DialogInterface.OnClickListener onclick) {
		return showDialog(context, title, content, okButtenName, onclick, null,
				null);
	}

	/**
	 * Both names are empty, so both buttons get their default labels.
	 */
	public static AlertDialog showDialog(Context context, String title,
			Object content, DialogInterface.OnClickListener onclickForOK,
			DialogInterface.OnClickListener onclickForCancel) {
		return showDialog(context, title, content, "", onclickForOK, "",
				onclickForCancel);
	}

	public static AlertDialog showDialog(Context context, String title,
			Object content, String okButtenName,
			DialogInterface.OnClickListener onclickForOK,
			String cancelButtenName,
			DialogInterface.OnClickListener onclickForCancel) {
		AlertDialog dialog = getDialog(context, title, content, okButtenName,
				onclickForOK, cancelButtenName, onclickForCancel);
		dialog.show();
		return dialog;
	}
	
		public static AlertDialog showDialogWithTheme(Context context,int themeID, String title,
				Object content, String okButtenName,
				DialogInterface.OnClickListener onclickForOK,
				String cancelButtenName,
				DialogInterface.OnClickListener onclickForCancel) {
			AlertDialog dialog =getDialogWithTheme(context, themeID, title, content, okButtenName,
					 onclickForOK, cancelButtenName, onclickForCancel);
			dialog.show();
			return dialog;
		}

	/**
	 * A null button name leaves that button out, an empty one uses the built-in default label, and
	 * any other text is used as given. Content that is neither a String nor a View, including
	 * null, leaves the body empty. The dialog is returned unshown.
	 */
	public static AlertDialog getDialog(Context context, String title,
			Object content, String okButtenName,
			DialogInterface.OnClickListener onclickForOK,
			String cancelButtenName,
			DialogInterface.OnClickListener onclickForCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.create();
		if (okButtenName != null)
			dialog.setButton(
					DialogInterface.BUTTON_POSITIVE,
					"".equals(okButtenName) ? "\u786e\u5b9a" : okButtenName,
					onclickForOK);
		if (cancelButtenName != null)
			dialog.setButton(
					DialogInterface.BUTTON_NEGATIVE,
					"".equals(cancelButtenName) ? "\u53d6\u6d88"
							: cancelButtenName, onclickForCancel);
		
		if(content instanceof String){
			dialog.setMessage(content.toString());
		}else if(content instanceof View){
			final View view = (View)content;
			dialog.setView(view);
			 // Dismissing empties the view's parent, which detaches the caller's view so the same
			 // instance can be handed to another dialog later. This needs the view to still have a
			 // parent at dismiss time.
			 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					((ViewGroup)view.getParent()).removeAllViews();
				}
			});
		}
		
		
		//防止点击外部消失
		dialog.setCanceledOnTouchOutside(false);
		//屏蔽返回键的消失功能
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                    KeyEvent event) {  
                // Returning true for the back key marks it as handled, so the dialog is not
                // cancelled by back. Every other key returns false and is handled normally.
                return (keyCode==KeyEvent.KEYCODE_BACK);  
            }  
        });  
		
		return dialog;
	}
	
    /**
     * Follows the same steps as getDialog but builds with the given theme resource, so a change to
     * one builder should be mirrored in the other.
     */
    public static AlertDialog getDialogWithTheme(Context context,int themeID, String title,
    		Object content, String okButtenName,
    		DialogInterface.OnClickListener onclickForOK,
    		String cancelButtenName,
    		DialogInterface.OnClickListener onclickForCancel) {
    	AlertDialog dialog = new AlertDialog.Builder(context,themeID).setTitle(title)
    			.create();
    	if (okButtenName != null)
    		dialog.setButton(
    				DialogInterface.BUTTON_POSITIVE,
    				"".equals(okButtenName) ? "\u786e\u5b9a" : okButtenName,
    						onclickForOK);
    	if (cancelButtenName != null)
    		dialog.setButton(
    				DialogInterface.BUTTON_NEGATIVE,
    				"".equals(cancelButtenName) ? "\u53d6\u6d88"
    						: cancelButtenName, onclickForCancel);
    	
    	if(content instanceof String){
    		dialog.setMessage(content.toString());
    	}else if(content instanceof View){
    		final View view = (View)content;
    		dialog.setView(view);
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				((ViewGroup)view.getParent()).removeAllViews();
    			}
    		});
    	}
    	
    	
    	//防止点击外部消失
    	dialog.setCanceledOnTouchOutside(false);
    	//屏蔽返回键的消失功能
    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
    		@Override  
    		public boolean onKey(DialogInterface dialog, int keyCode,  
    				KeyEvent event) {  
    			return (keyCode==KeyEvent.KEYCODE_BACK);  
    		}  
    	});  
    	
    	return dialog;
    }

	/**
	 * Inflates the progress layout with no parent, takes its view with id layout and makes it the
	 * full-size content of a Dialog using the loading style. The dialog is returned unshown and
	 * ignores outside touches, but unlike getDialog it does not block the back key.
	 */
	@SuppressLint("InflateParams")
	public static android.app.Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress_bar, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
		android.app.Dialog loadingDialog = new android.app.Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * Writes the private field mShowing declared on the direct superclass of the dialog's runtime
	 * class. If that class has no such field or access fails, the exception is printed and nothing
	 * changes.
	 */
	public static void setDialogShowing(DialogInterface dialog, boolean show) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, show);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
