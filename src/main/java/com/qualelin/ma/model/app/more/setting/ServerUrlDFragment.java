/*
 * Shows a dialog for editing the server address stored in BaseConfig.server, prefilled with its
 * current value. The OK handler calls setDialogShowing with false, then rejects blank input or
 * input that fails url_regex with a toast. Only input that passes both checks is written back,
 * saved through BaseConfig.save(), and followed by setDialogShowing with true and an explicit
 * dismiss. The cancel handler calls setDialogShowing with true and nothing else.
 */
package com.qualelin.ma.model.app.more.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.more.R;

import java.util.regex.Pattern;

public class ServerUrlDFragment extends DialogFragment {
    String url_regex = "^(http|ftp|https)\\://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /**
         * Get the layout inflater
         */
        LayoutInflater inflater = getActivity().getLayoutInflater();

        /**
         * Inflate and set the layout for the dialog, Pass null as the parent
         * view because its going in the dialog layout
         */
        final View dialogView = inflater.inflate(
                R.layout.model_more_dialog_serverurl, null);
        final EditText et = (EditText) dialogView
                .findViewById(R.id.model_more_dialog_serverurl_etInput);
        et.setMaxEms(50);
        // Shows the address currently in use, so the user can edit it rather than retype it.
        et.setText(BaseConfig.server);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.setTitle("服务端地址");
        // Zero spacing on all four sides lets the inflated layout control its own padding.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The flag is set to false before any checks, and set back to true only on
                        // the success path below.
                        com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialogInterface, false);

                        String text = et.getText().toString();
                        // isEmpty covers null and "", and the trim check also rejects input of
                        // spaces only, such as "   ".
                        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
                            Toast.makeText(getActivity(), "服务器地址不能为空",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (!Pattern.matches(url_regex, text.toLowerCase())) {
                                Toast.makeText(getActivity(), "服务器地址格式不正确",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The new value is assigned first, so the following save() call
                                // persists it.
                                BaseConfig.server = text;
                                BaseConfig.save();
                                com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialogInterface, true);
                                dialogInterface.dismiss();
                            }
                        }
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel makes no change to BaseConfig.server and only sets the flag back
                        // to true.
                        com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialog, true);
                    }
                });

        return (dialog);
    }
}
