/*
 * Wraps AsyncTask so that a loading dialog is shown while the work runs, and delegates the work
 * and the result handling to an OnAsyncTaskEvent. onPreExecute creates or resets the dialog on the
 * main thread. doInBackground calls the event on the worker thread and pads short runs up to
 * minTime. onPostExecute or onCancelled then handles the dialog and calls back the event. With
 * autoDismiss off, the dialog is handed to the event and stays open for the callback to reuse.
 * setDialog, setAutoDismiss and setTaskMinTime must be called before execute, because onPreExecute
 * and doInBackground read them.
 */
package com.qualelin.ma.model.app.base.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;

public class LDAsyncTask<E,R,T> extends AsyncTask<E,R,T> {

    private static final int DEFAULT_MIN_TIME = 1000;
    private String title;
    private Context context;
    private SweetAlertDialog dialog;
    private boolean showCancel = false;
    private OnAsyncTaskEvent<E, T> event;
    private boolean autoDismiss = true;
    /**
     * Minimum run time in milliseconds, so a fast task still keeps the dialog up for this long; a
     * value of zero or below turns the padding off.
     */
    private int minTime = DEFAULT_MIN_TIME;

    public LDAsyncTask(Context context, String title, OnAsyncTaskEvent<E, T> event, boolean showCancel) {
        this.context = context;
        this.title = title;
        this.event = event;
        this.showCancel = showCancel;
    }

    public LDAsyncTask(Context context, String title, OnAsyncTaskEvent<E, T> event) {
        this(context, title, event, false);
    }

    public LDAsyncTask<E, R, T> setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public void setTaskMinTime(int minTime) {
        this.minTime = minTime;
    }

    @Override
    protected void onPreExecute() {
        // With a null context no dialog is created, and dismissDialog later returns early on the
        // null field.
        if (context != null) {
            boolean create = false;
            // A dialog supplied through setDialog is reused: the buttons, listeners and content
            // left from earlier use are cleared before the title is set.
            if (dialog == null) {
                dialog = new SweetAlertDialog(context, 5);
                create = true;
            } else {
                // fully qualified: R is also the name of this class's type parameter
                dialog.setCancelText(context.getString(com.qualelin.ma.model.app.base.R.string.base_cancel));
                dialog.setContentText(null);
                dialog.setCancelClickListener(null);
                dialog.showCancelButton(false);
                dialog.showContentText(false);
                dialog.showOtherButton(false);
                dialog.setOtherClickListener(null);
                dialog.setConfirmClickListener(null);
            }
            // The event receives the same instance, so the title and cancel settings applied below
            // are visible through it as well.
            if (!autoDismiss) {
                event.attachDialog(dialog);
            }
            dialog.setTitleText(TextUtils.isEmpty(title) ? "\u6b63\u5728\u52a0\u8f7d\u6570\u636e..." : title);
            dialog.setCancelable(false);
            if (showCancel) {
                dialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // cancel(true) may interrupt the worker thread, and AsyncTask then calls
                        // onCancelled instead of onPostExecute.
                        LDAsyncTask.this.cancel(true);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
            }
            if (create) {
                dialog.show();
            } else {
                // A reused dialog may already be visible from an earlier task, so show is called
                // only when it is hidden.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                dialog.changeAlertType(5);
            }
        }
    }

    @Override
    protected T doInBackground(E... params) {
        // A null result still reaches onPostExecute or onCancelled, and both of those handle the
        // dialog.
        if (event == null || isCancelled()) {
            return null;
        }
        T result;
        long startTime = SystemClock.elapsedRealtime();
        result = event.doInBackground(params);
        long workTime = SystemClock.elapsedRealtime() - startTime;
        // For example, work that finishes in 300 ms under the default 1000 ms minTime sleeps
        // another 700 ms; work longer than minTime returns at once.
        if (minTime > workTime) {
            SystemClock.sleep(minTime - workTime);
        }
        return result;
    }

    public SweetAlertDialog getDialog() {
        return dialog;
    }

    public LDAsyncTask<E, R, T> setDialog(SweetAlertDialog dialog) {
        this.dialog = dialog;
        return this;
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // When autoDismiss is off, or the dialog is already closed, the else branch runs and only
        // removes the cancel button, leaving the dialog as it is.
        if (autoDismiss && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.setCancelClickListener(null);
            dialog.showCancelButton(false);
        }
    }

    @Override
    protected void onPostExecute(T result) {
        // A cancelled task gets onCancelled instead, which handles the dialog the same way.
        dismissDialog();
        if (event == null || isCancelled()) {
            return;
        }
        event.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        if (event != null) {
            event.onCanceld();
        }
    }

    /**
     * Callbacks for LDAsyncTask: doInBackground runs on the worker thread, while onPostExecute and
     * onCanceld run on the main thread. onCanceld does nothing unless it is overridden.
     */
    public static abstract class OnAsyncTaskEvent<E,T> {

        private SweetAlertDialog dialog;

        public void onCanceld() {

        }

        public abstract T doInBackground(E... params);

        public abstract void onPostExecute(T result);

        /**
         * Returns null unless the task ran with a context and autoDismiss off. Each call clears
         * the title, content and cancel listener and makes the dialog cancelable, so callers set
         * fresh text after getting it.
         */
        public SweetAlertDialog getDialog() {
            if (dialog != null) {
                dialog.setCancelClickListener(null).setTitleText(null).setContentText(null).setCancelable(true);
            }
            return dialog;
        }

        /**
         * Although private, LDAsyncTask can call it because an enclosing class has access to the
         * private members of its nested classes.
         */
        private void attachDialog(SweetAlertDialog dialog) {
            this.dialog = dialog;
        }

    }
}
