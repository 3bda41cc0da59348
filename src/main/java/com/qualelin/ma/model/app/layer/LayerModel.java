package com.qualelin.ma.model.app.layer;

import android.content.Context;

/**
 * 图层模块初始化：保存应用上下文，供图层工具生成图标等使用。可重复调用。
 */
public class LayerModel {

    private static Context context;

    public static void initModel(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
