package com.qualelin.ma.model.javatool.common.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class PageDataTest {
    @Test
    public void parsesListAndTotalCount() {
        PageData<KeyValue> page = new Gson().fromJson("{\"list\":[{\"key\":\"k\",\"value\":\"v\"}],\"totalCount\":12}",
                new TypeToken<PageData<KeyValue>>() {}.getType());
        assertEquals(1, page.getList().size());
        assertEquals("v", page.getList().get(0).getValue());
        assertEquals(12, page.getTotalCount().intValue());
    }

    @Test
    public void totalCountIsMinusOneWhenUnknown() {
        PageData<KeyValue> page = new Gson().fromJson("{\"list\":[]}", new TypeToken<PageData<KeyValue>>() {}.getType());
        assertEquals(-1, page.getTotalCount().intValue());
        assertEquals(-1, new PageData<String>().getTotalCount().intValue());
    }
}
