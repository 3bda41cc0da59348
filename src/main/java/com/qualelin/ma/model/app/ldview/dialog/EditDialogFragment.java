package com.qualelin.ma.model.app.ldview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirm dialog of the edit mode. Modes: 1 submit the changes, 2 discard the changes, 3 leave the
 * edit mode with unsaved changes. The answer goes to the listener with the mode.
 */
public class EditDialogFragment extends DialogFragment {
    private static final String KEY_MODE = "whichMode";
    private OnEditDialogResultClickListenera listener;

    public interface OnEditDialogResultClickListenera {
        void doPositiveClick(int whichMode);

        void doNegativeClick(int whichMode);
    }

    public static EditDialogFragment newInstance(OnEditDialogResultClickListenera listener, int whichMode) {
        EditDialogFragment fragment = new EditDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, whichMode);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int mode = getArguments().getInt(KEY_MODE);
        if (listener == null && getActivity() instanceof OnEditDialogResultClickListenera) {
            // Recreated fragments lose the field; the host activity is the listener.
            listener = (OnEditDialogResultClickListenera) getActivity();
        }
        String message;
        switch (mode) {
            case 1:
                message = "是否提交修改？";
                break;
            case 2:
                message = "是否放弃修改？";
                break;
            default:
                message = "修改尚未提交，是否退出编辑？";
                break;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doPositiveClick(mode);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doNegativeClick(mode);
                        }
                    }
                }).create();
    }
}
