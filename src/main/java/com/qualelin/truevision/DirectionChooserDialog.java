/*
 * Shows a dialog that lists junction directions and reports the one the user picks. The
 * package-visible items list, which this class never assigns itself, backs an inner adapter that
 * draws one row per item, with an icon chosen by the item's direction string and the item's name
 * as text. onCreate inflates the layout, binds the adapter and registers a
 * DirectionItemClickListener. That listener dismisses the dialog and passes the chosen item's id
 * to the listener set through setOnSelectListener.
 */
package com.qualelin.truevision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ResourceHelper;
import com.qualelin.TV.junction.JunctionItem;
import com.qualelin.ma.pi.R;

import java.util.List;

public class DirectionChooserDialog extends Dialog {

    private ListView listView;

    private Context context;
    /**
     * Read live on every adapter call and on each click. Null makes the list empty, because
     * getCount then returns 0.
     */
    List<JunctionItem> items;

    /**
     * Receives the chosen item's id. If it stays null, a click only dismisses the dialog.
     */
    DirectionListener selectListener;
    private class ChooserAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public ChooserAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            if (DirectionChooserDialog.this.items == null) {
                return 0;
            }
            return DirectionChooserDialog.this.items.size();
        }

        /**
         * Returns null instead of throwing when the position is outside 0..size-1 or items is
         * null.
         */
        public Object getItem(int position) {
            if (position < getCount() && position >= 0
                    && DirectionChooserDialog.this.items != null
                    && DirectionChooserDialog.this.items.size() >= 1) {
                return DirectionChooserDialog.this.items.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated. Every row, new or reused, is filled with its own icon
            // and text.
            if (convertView == null) {
                convertView = ResourceHelper.inflate((Activity) this.context, R.layout.streetview_direction_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(2131296263);
            ImageView image = (ImageView) convertView.findViewById(R.id.streetview_direction_icon);
            // Direction strings are matched exactly and case-sensitively. Any other value leaves
            // the icon background as the inflated or reused view already had it.
            if (DirectionChooserDialog.this.items.get(position)
                    .getDirection().equals("forward")) {
                image.setBackgroundResource(R.drawable.abc_ic_star_half_black_16dp);
            } else if (DirectionChooserDialog.this.items.get(position)
                    .getDirection().equals("back")) {
                image.setBackgroundResource(R.drawable.abc_ic_star_half_black_36dp);
            } else if (DirectionChooserDialog.this.items.get(position)
                    .getDirection().equals("left")) {
                image.setBackgroundResource(R.drawable.abc_ic_star_half_black_48dp);
            } else if (DirectionChooserDialog.this.items.get(position)
                    .getDirection().equals("right")) {
                image.setBackgroundResource(R.drawable.abc_ic_voice_search_api_material);
            }
            textView.setText(DirectionChooserDialog.this.items
                    .get(position).getName());
            return convertView;
        }
    }

    /**
     * Keeps the activity as the context because ResourceHelper.inflate takes an Activity, and the
     * adapter casts it back to one.
     */
    protected DirectionChooserDialog(Activity activity) {
        super(activity);
        this.context = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built through ResourceHelper, not the dialog's own inflater. setContentView
        // must come before findViewById, which searches the content view.
        View view = ResourceHelper.inflate((Activity) this.context, R.layout.streetview_direction_dialog, null);
        setContentView(view);
        this.listView = (ListView) findViewById(2131296269);
        this.listView.setAdapter(new ChooserAdapter(this.context));
        // The listener holds this dialog so it can read items and selectListener at click time.
        this.listView.setOnItemClickListener(new DirectionItemClickListener(this));
    }

    public void setOnSelectListener(DirectionListener listener) {
        this.selectListener = listener;
    }

    interface DirectionListener {
        void onDirectionSelected(String str);
    }
}
