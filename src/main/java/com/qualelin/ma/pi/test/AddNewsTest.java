/*
 * Instrumentation test that creates a news item through NewReq and, when the server accepts it,
 * attaches an image file to it. It sets the global server address and an online placeholder user
 * first, because the requests read those globals. Results are printed rather than asserted, so the
 * test passes whatever the server replies.
 */
package com.qualelin.ma.pi.test;

import android.test.AndroidTestCase;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.beans.NewsBean;
import com.qualelin.ma.pi.news.NewReq;

import java.util.Date;

public class AddNewsTest extends AndroidTestCase{
    public void testAddNew(){
        // Set before any request, since NewReq builds its URLs from this global.
        BaseConfig.server = "http://192.168.7.136:8080/SCPIServer/";
        // An empty user marked online lets the request layer treat the call as made by a logged-in
        // user.
        UserConfig.user = new UserBean();
        UserConfig.online = true;
        NewsBean news = new NewsBean();
        news.setTitle("测试图片高清2");
        news.setSummary("我国尚处于发展中国家行列。。。。。");
        news.setPublishTime(new Date());
        news.setInfoSrc("yqt测试");
        news.setDetail("\u6d4b\u8bd5\u65b0\u589e\u65b0\u95fb\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        // Sent as 0 for this test item.
        news.setFocusFlag(0);
        Response resp = NewReq.addNew(news);
        // Code 0 means the item was created; its data is a JSON object whose newsID is needed to
        // attach media.
        if(resp != null && resp.getCode() == 0){
            news.setNewsID(CommonUtil.getGson().fromJson(resp.getData(), JsonObject.class).get("newsID").getAsInt());
            // The image path must exist on the device for the upload to send a file.
            resp = NewReq.upNewsMedia(news, "/storage/emulated/0/SCMAPublicInspect/Media/3.jpg");
            System.out.println(resp.getData());
        }else{ System.out.println(resp == null ? "resp = null" : resp.getData());}
    }
}
