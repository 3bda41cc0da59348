package com.qualelin.ma.model.app.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppPath.reLoad(tmp.getRoot().getAbsolutePath() + "/", AppNameEnum.SCMAInspect);
        new java.io.File(AppPath.APPROOT.toString()).mkdirs();
        UIUtils.initContext(RuntimeEnvironment.getApplication(), AppPath.APPROOT.toString());
    }

    @After
    public void tearDown() {
        AppDB.closeAll();
    }

    @Test
    public void firstInitWritesTheDefaults() {
        assertTrue(AppConfig.doInit());
        assertEquals(1024000, AppConfig.mConfig.getInt(0, AppConfigC.LOG.toString(), AppConfigK.LOG_LIMITSIZE.toString()));
        assertFalse(AppConfig.mConfig.getBoolean(true, AppConfigC.SERVER.toString(), AppConfigK.SERVER_ISENCRYURL.toString()));
        assertEquals("thisMonth", AppConfig.mConfig.getString("Home", "DateRange"));
        // defaults that come from the resources
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Map_DefaultLevel),
                AppConfig.mConfig.getString("MAP", "DEFAULTLEVEL"));
        assertEquals("true", AppConfig.mConfig.getString("Media", "IsLDCamera"));
    }

    @Test
    public void savedValueSurvivesTheNextStart() {
        AppConfig.doInit();
        assertTrue(AppConfig.save("Map", "DefaultLevel", "15"));
        assertEquals("15", AppConfig.mConfig.getString("MAP", "DEFAULTLEVEL"));
        AppConfig.doInit();
        assertEquals("15", AppConfig.mConfig.getString("Map", "DefaultLevel"));
        assertEquals("20", AppConfig.mConfig.getString("LogProperties", "LimitCount"));
    }

    @Test
    public void initCreatesTheModuleTables() {
        AppConfig.doInit();
        // UserConfig and AppUpdate already exist: nothing to create or change
        assertEquals(0, DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(),
                com.qualelin.ma.model.app.base.bean.UserConfigBean.class));
        assertEquals(0, DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(),
                com.qualelin.ma.model.app.base.bean.UpdateBean.class));
    }
}
