package com.qualelin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/** Gives the street-view code the app's resources and inflates its layouts; init must run first. */
public class ResourceHelper {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        return activity.getLayoutInflater().inflate(layoutId, root);
    }

    public static Resources getResources() {
        return context.getResources();
    }
}
