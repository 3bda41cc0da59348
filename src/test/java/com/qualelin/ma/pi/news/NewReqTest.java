package com.qualelin.ma.pi.news;

import android.content.Intent;
import android.widget.TextView;

import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.NewsBean;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A9 news: slider (focus) and list pages, detail screen; adding news with a picture (the former AddNewsTest). */
@RunWith(RobolectricTestRunner.class)
public class NewReqTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void focusAndListPages() {
        PageData<NewsBean> focus = NewReq.getNews(1, 5, 1);
        assertEquals(2, focus.getList().size());
        PageData<NewsBean> list = NewReq.getNews(1, 2, 0);
        assertEquals(2, list.getList().size());
        assertEquals(3, list.getTotalCount().intValue());
        assertEquals("共享单车停放规范", list.getList().get(1).getTitle());
    }

    @Test
    public void detailShowsTitleSourceAndBody() {
        NewsBean news = NewReq.getNews(1, 5, 1).getList().get(0);
        NewDetailsActivity a = Robolectric.buildActivity(NewDetailsActivity.class,
                new Intent().putExtra(NewDetailsActivity.KEY_NEW, news)).setup().get();
        assertEquals(news.getTitle(), ((TextView) a.findViewById(R.id.tv_new_title)).getText().toString());
        assertEquals(news.getInfoSrc(), ((TextView) a.findViewById(R.id.tv_new_department)).getText().toString());
        assertEquals(android.text.Html.fromHtml(news.getFormatdetail()).toString(),
                ((TextView) a.findViewById(R.id.htv_new_details)).getText().toString());
    }

    @Test
    public void addedNewsKeepsAmpersandAndEquals() {
        NewsBean n = new NewsBean();
        n.setTitle("A&B=C");
        n.setSummary("x=1&y=2");
        n.setFocusFlag(1);
        n.setPublishTime(new Date());
        assertEquals(0, NewReq.addNew(n).getCode());
        NewsBean added = NewReq.getNews(1, 5, 1).getList().get(0);
        assertEquals("A&B=C", added.getTitle());
        assertEquals("x=1&y=2", added.getSummary());
    }

    /** The lines of the former instrumentation test test/AddNewsTest, against the stand-in. */
    @Test
    public void addNewsWithPicture() throws Exception {
        NewsBean n = new NewsBean();
        n.setTitle("新增新闻");
        n.setSummary("摘要");
        n.setInfoSrc("测试");
        n.setDetail("1");
        n.setFocusFlag(1);
        n.setPublishTime(new Date());
        Response r = NewReq.addNew(n);
        assertEquals(r.getData(), 0, r.getCode());
        n.setNewsID(com.google.gson.JsonParser.parseString(r.getData()).getAsJsonObject().get("newsID").getAsInt());
        File pic = File.createTempFile("news", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3, 4});
        assertEquals(0, NewReq.upNewsMedia(n, pic.getAbsolutePath()).getCode());
        NewsBean added = NewReq.getNews(1, 5, 1).getList().get(0);
        assertEquals("新增新闻", added.getTitle());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, backend(stubs).files.get(added.getPic()));
    }
}
