package com.qualelin.ma.modle.app.phrase.view;

import android.app.Activity;
import android.widget.ListView;

import com.qualelin.ma.modle.app.phrase.UserPhraseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhraseEditTextTest {

    static UserPhraseBean phrase(String label, String content) {
        UserPhraseBean p = new UserPhraseBean();
        p.setLabel(label);
        p.setPhraseContent(content);
        return p;
    }

    @Test
    public void phrasesSetAfterAnEarlierPopupAreListedAndInserted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhraseEditText view = new PhraseEditText(activity);
        activity.setContentView(view);
        view.setPhrase(new ArrayList<>(Arrays.asList(phrase("A", "first"))));
        view.button.performClick();
        view.popupWindow.dismiss();

        view.setPhrase(new ArrayList<>(Arrays.asList(phrase("B", "second"), phrase("C", "third"))));
        view.button.performClick();
        ListView list = (ListView) view.popupWindow.getContentView();
        assertEquals("C", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals("third", view.getText().toString());
    }
}
