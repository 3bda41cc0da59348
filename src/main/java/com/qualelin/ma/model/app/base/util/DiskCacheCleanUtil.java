/*
 * Deletes the contents of a cache directory after the user confirms in a dialog, and shows a short
 * toast instead when the path is missing, is not a directory or is empty. On confirm, the same
 * dialog instance is reconfigured in place and a DiskCleanTask is run on the long-running thread
 * pool. The task walks the tree on that worker thread, calling onClean for each deleted file and
 * onComplete once at the end. Both callbacks post their dialog updates to the main thread, and the
 * final state installs a confirm listener that dismisses the dialog.
 */
package com.qualelin.ma.model.app.base.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.io.File;

public class DiskCacheCleanUtil {

    /**
     * Checks run in order: existence, then directory type, then emptiness. Only a non-empty
     * directory gets the dialog; every other case ends with a toast and deletes nothing.
     */
    public static final void defaultClean(Activity activity,String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(activity,"\u6587\u4ef6\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT).show();
        } else if (!file.isDirectory()) {
            Toast.makeText(activity,"\u975e\u6587\u4ef6\u5939\u7c7b\u578b",Toast.LENGTH_SHORT).show();
        } else {
            String[] pathList = file.list();
            // Counts only the immediate entries, so a directory holding nothing but empty
            // subdirectories still opens the dialog.
            if (pathList.length == 0) {
                Toast.makeText(activity,"\u6ca1\u6709\u7f13\u5b58\u6570\u636e",Toast.LENGTH_SHORT).show();
            } else {
                final SweetAlertDialog dialog = new SweetAlertDialog(activity, 3);
                dialog.setTitleText("\u786e\u5b9a\u6e05\u9664\uff1f").
                        setContentText("\u7f13\u5b58\u6e05\u9664\u540e\u65e0\u6cd5\u6062\u590d").
                        setCancelText("\u53d6\u6d88").
                        setConfirmText("\u786e\u5b9a").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        // Runs on the main thread inside the click handler, so the dialog is
                        // reconfigured before deletion starts on the pool thread.
                        sweetAlertDialog.setTitleText("\u6b63\u5728\u6e05\u9664\u7f13\u5b58\u6570\u636e").
                                showContentText(false).
                                showCancelButton(false).
                                changeAlertType(5);
                        ThreadManager.getLongPool().execute(new DiskCleanTask(file) {

                            @Override
                            public void onComplete() {
                                // onComplete is called on the pool thread after deleteDirectory
                                // returns, so the final dialog update has to move to the main
                                // thread.
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sweetAlertDialog.setTitleText("\u6e05\u9664\u5b8c\u6bd5").
                                                showCancelButton(false).
                                                setConfirmText("\u786e\u5b9a").
                                                showContentText(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).changeAlertType(2);
                                    }
                                });
                            }

                            @Override
                            public void onClean(final File file) {
                                // Here file is the file just deleted, not the root, and its name
                                // becomes the content text while deletion continues.
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sweetAlertDialog.setContentText(file.getName());
                                    }
                                });
                                // Sleeps on the worker thread, so each deleted file adds 50 ms to
                                // the run; for example, 200 files take at least 10 seconds beyond
                                // the delete calls.
                                SystemClock.sleep(50);
                            }
                        });

                    }
                });
                // Back presses and outside touches do not close the dialog; only its buttons do.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Empties a directory tree depth-first, reporting each deleted regular file through onClean
     * and then calling onComplete on whichever thread ran it.
     */
    abstract static class DiskCleanTask implements Runnable {

        private File directory;
        /**
         * Checked before each directory and before each entry, so a cancel stops the walk at the
         * next check; run still calls onComplete afterwards.
         */
        private boolean cancelled = false;

        public DiskCleanTask(File directory) {
            this.directory = directory;
        }

        @Override
        public void run() {
            deleteDirectory(directory, true);
            onComplete();
        }

        public void deleteDirectory(File directory, boolean removeSelf) {
            // Returns quietly for null, missing paths and plain files, which also covers an entry
            // that disappears partway through the walk.
            if (cancelled || directory == null || !directory.exists() || directory.isFile()) {
                return;
            }
            for (File file : directory.listFiles()) {
                if (cancelled) {
                    return;
                }
                // onClean is reported only for files, never for directories.
                if (file.isDirectory()) {
                    deleteDirectory(file, false);
                } else {
                    file.delete();
                    onClean(file);
                }
            }
            // With removeSelf true, as run passes for the root, the directory is kept; nested
            // calls pass false, so those directories are deleted. For example, cache/a.txt,
            // cache/sub/b.txt and cache/sub are removed, and cache itself remains.
            if (!removeSelf) {
                directory.delete();
            }
        }

        /**
         * Only sets the flag that deleteDirectory reads; entries already deleted stay deleted.
         */
        public void cancel() {
            cancelled = true;
        }

        public abstract void onClean(File file);

        public abstract void onComplete();
    }
}
