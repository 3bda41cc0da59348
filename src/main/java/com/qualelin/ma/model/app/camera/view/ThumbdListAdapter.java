/*
 * An adapter that shows the caller's list of bitmaps as square thumbnails with a gap after each.
 * It keeps a reference to that list instead of a copy, so count and items always reflect the
 * list's current contents. ViewHolder builds each row in code and is stored as the view's tag so
 * recycled views skip rebuilding.
 */
package com.qualelin.ma.model.app.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.List;

public class ThumbdListAdapter extends BaseAdapter {
     private Context context;
     private List<Bitmap> thumbs = null;
 
     public ThumbdListAdapter(Context context, List<Bitmap> thumbs) {
    	 this.thumbs = thumbs;
    	 this.context = context;
     }
 
     public int getCount() {
           return thumbs.size();
     }
 
     public Object getItem(int position) {
           return thumbs.get(position);
     }
 
     public long getItemId(int position) {
           // The position doubles as the id, so ids are not stable when items are removed.
           return position;
     }
 
     public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder;
           if (convertView == null) {
                 holder = new ViewHolder();
                 convertView = holder.getView(context);
                 convertView.setTag(holder);
           } else {
                 // A recycled view already carries its holder, so only the bitmap is swapped.
                 holder = (ViewHolder) convertView.getTag();
           }
           holder.imageView.setImageBitmap(thumbs.get(position));
           return convertView;
     }
 
     public class ViewHolder {
           public ImageView imageView;
           public ViewHolder() {

           }
 
           public View getView(Context context) {
                  // Converts 50dp to pixels and rounds; at density 2.0, 100.5 becomes 100 px, and
                  // the gap is 10 px.
                  int h = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5F);
                  LinearLayout layout = new LinearLayout(context);
                  // -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
                  layout.setLayoutParams(new LayoutParams(-2, -2));
                  LinearLayout line_set = new LinearLayout(context);
                  line_set.setPadding(1, 1, 1, 1);
                  // -1 is opaque white, so the 1 px padding shows as a white border around the
                  // image.
                  line_set.setBackgroundColor(-1);
                  imageView = new ImageView(context);
                  imageView.setScaleType(ScaleType.CENTER_CROP);
                  line_set.addView(imageView, new LayoutParams(-1, -1));
                  layout.addView(line_set, new LayoutParams(h, h));
                  // LinearLayout defaults to horizontal, so this empty view adds a full-height gap
                  // to the right of the square.
                  layout.addView(new View(context), new LayoutParams(h / 10, -1));
                  return layout;
           }
     }
     
}
