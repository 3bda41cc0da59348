package com.qualelin.ma.modle.app.phrase;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.stub.PhraseActions;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C11: the stock-phrase screen against the phrase_operate stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhraseActivityTest {
    private static final int USER = 7;
    private Stubs stubs;
    private PhraseActions.State server;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        server = PhraseActions.state(stubs.backend);
        Application app = RuntimeEnvironment.getApplication();
        MApp.appContext = app;
        MApp.appName = AppNameEnum.SCMAPublicInspect;
        MApp.is_connection = true;
        AppPath.reLoad(new File(app.getFilesDir(), "sd").getPath() + "/", MApp.appName);
        new File(AppPath.APPROOT.toString()).mkdirs();
        UIUtils.initContext(app, AppPath.APPROOT.toString());
        BaseConfig.server = stubs.server.base();
        UserBean user = new UserBean();
        user.setID(USER);
        UserConfig.user = user;
        UserConfig.online = true;
        PhraseModel.checkAndUpdateDB();
        PhraseActivity.isLoaded = false;
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static PhraseActivity open() throws Exception {
        final PhraseActivity a = Robolectric.buildActivity(PhraseActivity.class).setup().get();
        waitFor("phrase list", () -> a.listView != null && a.listView.getAdapter() != null);
        return a;
    }

    static List<String> labels(List<UserPhraseBean> list) {
        List<String> l = new ArrayList<>();
        for (UserPhraseBean p : list) l.add(p.getLabel());
        return l;
    }

    /** Types a phrase into the add/edit dialog and presses OK. */
    static void fillDialog(PhraseActivity a, String title, String content) {
        View v = a.mPhraseholder.getView();
        ((EditText) v.findViewById(R.id.model_phrase_et_title)).setText(title);
        ((EditText) v.findViewById(R.id.model_phrase_et_content)).setText(content);
        v.findViewById(R.id.model_phrase_btn_ok).performClick();
    }

    void addPhrase(final PhraseActivity a, String title, String content) throws Exception {
        final int before = server.phrases.size();
        shadowOf(a).clickMenuItem(R.id.model_phrase_action_addphrase);
        fillDialog(a, title, content);
        waitFor("phrase added", () -> server.phrases.size() == before + 1 && !a.phrases.isEmpty()
                && a.phrases.get(a.phrases.size() - 1).getPhraseID() != 0);
    }

    JsonObject serverPhrase(String label) {
        for (JsonObject p : server.phrases) if (label.equals(p.get("label").getAsString())) return p;
        return null;
    }

    @Test
    public void listAddEditDeleteReorderSynced() throws Exception {
        final PhraseActivity a = open();
        // the system stage is shown first
        assertEquals(Arrays.asList("问候", "感谢"), labels(a.phrases));
        assertEquals(2, a.listView.getAdapter().getCount());

        // pick the user's stage 受理阶段 from the stage popup
        a.actDefView.performClick();
        assertTrue(a.actDefPopup.isShowing());
        ListView stages = (ListView) a.actDefPopup.getContentView().findViewById(R.id.title_list);
        stages.performItemClick(stages.getChildAt(1), 1, 1);
        assertEquals(11, a.actDefId);
        assertTrue(a.phrases.isEmpty());

        addPhrase(a, "A", "first");
        addPhrase(a, "B", "second");
        addPhrase(a, "C", "third");
        assertEquals(Arrays.asList("A", "B", "C"), labels(a.phrases));
        assertEquals(11, serverPhrase("A").get("actdefID").getAsInt());
        assertEquals(USER, serverPhrase("A").get("userID").getAsInt());

        // edit mode: change A's text, move A behind B, delete C, then confirm
        shadowOf(a).clickMenuItem(R.id.base_action_editmode);
        ListView list = a.listView;
        list.performItemClick(null, 0, 0);
        fillDialog(a, "A", "first, edited");
        a.editAdapter.swapItems(0, 1);
        a.new MyOnItemMovedListener().onItemMoved(0, 1);
        View row = a.editAdapter.getView(2, null, list);
        row.findViewById(R.id.model_prhase_iv_delete).performClick();
        assertEquals(2, a.editAdapter.getCount());

        shadowOf(a).clickMenuItem(R.id.base_action_ok);
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) confirm = (DialogFragment) f;
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("edit mode left", () -> !a.editMode);

        // the server got the batch
        assertEquals("first, edited", serverPhrase("A").get("phraseContent").getAsString());
        assertEquals(2, serverPhrase("A").get("showOrder").getAsInt());
        assertEquals(1, serverPhrase("B").get("showOrder").getAsInt());
        assertNull(serverPhrase("C"));
        assertTrue(server.log.get(server.log.size() - 1).startsWith("operate=100"));
        // the screen and the local store follow
        assertEquals(Arrays.asList("B", "A"), labels(a.phrases));
        assertEquals(Arrays.asList("B", "A"), labels(PhraseUtil.getUserPhrase(11)));
    }

    @Test
    public void addedPhraseKeepsAmpersandPercentAndSpaces() throws Exception {
        final PhraseActivity a = open();
        pickSecondStage(a);
        addPhrase(a, "A&B", "50%41 x y");
        assertEquals("50%41 x y", serverPhrase("A&B").get("phraseContent").getAsString());
    }

    @Test
    public void addingAfterEditModeLeftTheSystemStageUsesTheStageId() throws Exception {
        final PhraseActivity a = open();
        assertEquals(0, a.actDefId);
        shadowOf(a).clickMenuItem(R.id.model_phrase_action_addphrase);
        assertEquals("当前为系统阶段,不准许添加", ShadowToast.getTextOfLatestToast());

        // edit mode cannot stay on the system stage: it moves to the first user stage
        shadowOf(a).clickMenuItem(R.id.base_action_editmode);
        assertEquals(11, a.actDefId);
        final int before = server.phrases.size();
        a.operatePhrase(1, newPhrase("D", "fourth"));
        waitFor("phrase added", () -> server.phrases.size() == before + 1);
        assertEquals(11, serverPhrase("D").get("actdefID").getAsInt());
    }

    private static void pickSecondStage(PhraseActivity a) {
        a.actDefView.performClick();
        ListView stages = (ListView) a.actDefPopup.getContentView().findViewById(R.id.title_list);
        stages.performItemClick(null, 1, 1);
    }

    private UserPhraseBean newPhrase(String label, String content) {
        UserPhraseBean p = new UserPhraseBean();
        p.setLabel(label);
        p.setPhraseContent(content);
        p.setUserID(USER);
        p.setActdefID(11);
        return p;
    }

    @Test
    public void serverFailureShowsTheStoredPhrasesAndOffersNoEditing() throws Exception {
        // stages and phrases of an earlier session, stored locally
        ActDefInfoBean system = new ActDefInfoBean();
        system.setID(0);
        system.setName("系统阶段");
        system.setUserID(0);
        UserPhraseBean p = new UserPhraseBean();
        p.setPhraseID(1);
        p.setLabel("本地");
        p.setPhraseContent("stored");
        p.setShowOrder(1);
        system.setList(new ArrayList<>(Arrays.asList(p)));
        new DBUtil<ActDefInfoBean>(ActDefInfoBean.class, AppPath.DB_CONFIG.toString()).insert(system);
        server.failCode = 1;

        PhraseActivity a = open();
        assertEquals(Arrays.asList("本地"), labels(a.phrases));
        assertFalse(PhraseActivity.isLoaded);
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.base_action_editmode).isVisible());
    }

    @Test
    public void addRefusedByTheServerAddsNothing() throws Exception {
        final PhraseActivity a = open();
        a.actDefId = 11;
        server.failCode = 5;
        a.operatePhrase(1, newPhrase("E", "fifth"));
        waitFor("failure toast", () -> "添加操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("问候", "感谢"), labels(a.phrases));
    }

    @Test
    public void addConfirmedAfterTheConnectionDroppedIsRefused() throws Exception {
        final PhraseActivity a = open();
        pickSecondStage(a);
        shadowOf(a).clickMenuItem(R.id.model_phrase_action_addphrase);
        MApp.is_connection = false;
        fillDialog(a, "F", "sixth");
        assertEquals("当前为离线状态,不可操作惯用语.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.editMode);
        assertTrue(a.phrases.isEmpty());
    }

    @Test
    public void movingOverSeveralRowsShiftsTheOrdersBetween() throws Exception {
        server.phrases.add(seeded(21, "X", 10));
        server.phrases.add(seeded(22, "Y", 20));
        server.phrases.add(seeded(23, "Z", 30));
        PhraseActivity a = open();
        pickSecondStage(a);
        shadowOf(a).clickMenuItem(R.id.base_action_editmode);

        a.new MyOnItemMovedListener().onItemMoved(0, 2);
        List<Integer> orders = new ArrayList<>();
        for (UserPhraseBean p : a.editPhrases) {
            orders.add(p.getShowOrder());
            assertTrue(p.isChanged);
        }
        assertEquals(Arrays.asList(30, 10, 20), orders);
        assertEquals(3, a.changedPhrases.size());
    }

    @Test
    public void editOnAStagePickedInEditModeIsDroppedOnCancel() throws Exception {
        JsonObject x = seeded(31, "X", 1);
        x.addProperty("actdefID", 12);
        server.phrases.add(x);
        PhraseActivity a = open();
        shadowOf(a).clickMenuItem(R.id.base_action_editmode);
        // pick 处理阶段 from the edit-mode popup, then change X's text
        pickSecondStage(a);
        assertEquals(12, a.actDefId);
        a.listView.performItemClick(null, 0, 0);
        fillDialog(a, "X", "changed");

        a.doPositiveClick(2); // discard the changes
        assertEquals(Arrays.asList("X"), labels(a.phrases));
        assertEquals("X", a.phrases.get(0).getPhraseContent());
        assertEquals("X", a.actDefs.get(2).getList().get(0).getPhraseContent());
    }

    private JsonObject seeded(int id, String label, int order) {
        JsonObject o = new JsonObject();
        o.addProperty("phraseID", id);
        o.addProperty("userID", USER);
        o.addProperty("label", label);
        o.addProperty("phraseContent", label);
        o.addProperty("showOrder", order);
        o.addProperty("actdefID", 11);
        return o;
    }
}
