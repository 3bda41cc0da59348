package com.qualelin.ma.model.app.ldview.sweetAlert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The shown buttons' texts, left to right. */
    static List<String> shownButtons(SweetAlertDialog d) {
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), Button.class, all);
        List<String> texts = new ArrayList<>();
        for (View b : all) if (b.getVisibility() == View.VISIBLE) texts.add(((Button) b).getText().toString());
        return texts;
    }

    static Button button(SweetAlertDialog d, String text) {
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), Button.class, all);
        for (View b : all) if (b.getVisibility() == View.VISIBLE && text.equals(((Button) b).getText().toString())) return (Button) b;
        throw new AssertionError("no button " + text);
    }

    static boolean spinnerShown(SweetAlertDialog d) {
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), ProgressBar.class, all);
        return all.get(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void progressTurnsIntoAResultWithAConfirmButton() {
        SweetAlertDialog d = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在请求...");
        d.show();
        assertTrue(spinnerShown(d));
        assertTrue(shownButtons(d).isEmpty());

        d.setTitleText("成功").setConfirmText("好的");
        d.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        assertFalse(spinnerShown(d));
        assertEquals(1, shownButtons(d).size());
        // no listener: the button just closes the dialog
        button(d, "好的").performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void otherButtonComesWithItsListenerAndCarriesTheCancelText() {
        final List<String> clicked = new ArrayList<>();
        SweetAlertDialog d = new SweetAlertDialog(activity).setCancelAble(false);
        d.setContentText("确定退出？").setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog s) {
                        clicked.add("confirm");
                    }
                });
        d.show();
        assertEquals(2, shownButtons(d).size()); // a cancel text offers the cancel button
        d.setOtherClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog s) {
                clicked.add("other");
            }
        });
        assertEquals(2, shownButtons(d).size());
        button(d, "取消").performClick();
        button(d, "确定").performClick();
        assertEquals("[other, confirm]", clicked.toString());
        assertTrue(d.isShowing());
    }
}
