package com.qualelin.ma.model.app.ldview.htmltextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * TextView showing an HTML string; links are clickable, images come from the given getter.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        if (imageGetter instanceof RemoteImageGetter) {
            ((RemoteImageGetter) imageGetter).container = this;
        }
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loads each image from its http(s) URL off the main thread; the text is laid out again
     * once an image arrives. Until then (or on failure) the image takes no room.
     */
    public static class RemoteImageGetter implements Html.ImageGetter {
        TextView container;

        public RemoteImageGetter() {
        }

        @Override
        public Drawable getDrawable(final String source) {
            final UrlDrawable holder = new UrlDrawable();
            holder.setBounds(0, 0, 0, 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream is = new URL(source).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        final TextView view = container;
                        if (bitmap == null || view == null) {
                            return;
                        }
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                BitmapDrawable d = new BitmapDrawable(view.getResources(), bitmap);
                                int w = bitmap.getWidth(), h = bitmap.getHeight();
                                int max = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                                if (max > 0 && w > max) {
                                    h = h * max / w;
                                    w = max;
                                }
                                d.setBounds(0, 0, w, h);
                                holder.drawable = d;
                                holder.setBounds(0, 0, w, h);
                                view.setText(view.getText());
                            }
                        });
                    } catch (Exception e) {
                        // the image stays empty
                    }
                }
            }).start();
            return holder;
        }
    }

    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
