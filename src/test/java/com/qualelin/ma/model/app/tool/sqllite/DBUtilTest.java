package com.qualelin.ma.model.app.tool.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualelin.ma.model.app.base.bean.AppConfigBean;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.javatool.common.Convert;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String db;

    @Before
    public void setUp() throws Exception {
        db = tmp.newFile("t.db").getAbsolutePath();
    }

    @After
    public void tearDown() {
        AppDB.closeAll();
    }

    @Test
    public void tableMappingFollowsFieldsAndAnnotations() {
        // superclass fields first, @DBPrimaryKey moved to the front, @DBColName, @DBExclude left out
        assertEquals("CREATE TABLE User (CardID Varchar, ID Integer, Name Varchar, PassWord Varchar, LastLoginTime Varchar, "
                + "Json Varchar,  CONSTRAINT sqlite_autoindex_User_1 PRIMARY KEY (CardID));",
                DBBeanUtil.getTableCreateSql(UserBean.class));
        assertEquals("AppUpdate", DBTableUtil.getTableName(UpdateBean.class));
        assertEquals("AppConfig", DBTableUtil.getTableName(AppConfigBean.class));
    }

    @Test
    public void checkAndUpdateCreatesOnceThenLeavesAlone() {
        assertEquals(1, DBUtil.checkAndUpdateDB(db, UpdateBean.class));
        assertEquals(0, DBUtil.checkAndUpdateDB(db, UpdateBean.class));
    }

    @Test
    public void renamedColumnIsCarriedOverOnMigration() {
        DBUtil.execSQLs(db, new String[]{"CREATE TABLE UserConfig (CardID Varchar, Key Varchar, Value Varchar)",
                "INSERT INTO UserConfig VALUES ('7', 'PhoneNumber', '110')"});
        assertEquals(2, DBUtil.checkAndUpdateDB(db, UserConfigBean.class));
        UserConfigBean bean = new DBUtil<UserConfigBean>(UserConfigBean.class, db).getBean("Key='PhoneNumber'");
        assertEquals(7, bean.getUserID());
        assertEquals("110", bean.getValue());
    }

    @Test
    public void insertAndQueryRoundTripEveryFieldType() {
        DBUtil.checkAndUpdateDB(db, UpdateBean.class);
        DBUtil<UpdateBean> util = new DBUtil<UpdateBean>(UpdateBean.class, db);
        UpdateBean b = update("apk", "2.3.5");
        b.setSize(6000L);
        b.setForce(true);
        b.setInfo("1.修复\\n2.'引号'");
        assertTrue(util.insert(b));
        UpdateBean got = util.getBean("Key='apk'");
        assertEquals("2.3.5", got.getVer());
        assertEquals(6000L, got.getSize());
        assertTrue(got.isForce());
        assertEquals("1.修复\\n2.'引号'", got.getInfo());

        DBUtil.checkAndUpdateDB(db, UserBean.class);
        DBUtil<UserBean> users = new DBUtil<UserBean>(UserBean.class, db);
        UserBean u = new UserBean();
        u.setID(3);
        u.setName("张三");
        u.setCardID("c3");
        u.setLastLoginTime(Convert.parseDate("2017-09-12 08:30:00", null));
        assertTrue(users.save(u));
        UserBean gu = users.getBean("CardID='c3'");
        assertEquals(3, gu.getID());
        assertEquals("张三", gu.getName());
        assertEquals("2017-09-12 08:30:00", Convert.toStr(gu.getLastLoginTime()));
    }

    @Test
    public void saveReplacesTheRowWithTheSameKey() {
        DBUtil.checkAndUpdateDB(db, AppConfigBean.class);
        DBUtil<AppConfigBean> util = new DBUtil<AppConfigBean>(AppConfigBean.class, db);
        util.save(Arrays.asList(new AppConfigBean("Map", "DefaultLevel", "12"), new AppConfigBean("Map", "Region", "苏州"),
                new AppConfigBean("Log", "DefaultLevel", "x")));
        assertTrue(util.save(new AppConfigBean("Map", "DefaultLevel", "15")));
        assertEquals(3, util.getCount(null));
        assertEquals("15", util.getBean("Category='Map' and Key='DefaultLevel'").getValue());
        assertTrue(util.saveKeepOld(new AppConfigBean("Map", "Region", "常州")) == false);
        assertEquals("苏州", util.getBean("Key='Region'").getValue());
    }

    @Test
    public void deleteAndCountByWhere() {
        DBUtil.checkAndUpdateDB(db, UpdateBean.class);
        DBUtil<UpdateBean> util = new DBUtil<UpdateBean>(UpdateBean.class, db);
        assertEquals(2, util.insert(Arrays.asList(update("apk", "1"), update("data", "1"))));
        assertFalse(util.insert(update("apk", "2")));
        assertTrue(util.delete(update("apk", "1")));
        List<UpdateBean> left = util.getBeanList(null, null);
        assertEquals(1, left.size());
        assertEquals("data", left.get(0).getKey());
        assertTrue(util.clear());
        assertNull(util.getBean(null));
    }

    private static UpdateBean update(String key, String ver) {
        UpdateBean b = new UpdateBean();
        b.setKey(key);
        b.setVer(ver);
        b.setType(key);
        return b;
    }
}
