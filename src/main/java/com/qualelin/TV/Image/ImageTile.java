package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** One tile of an online image: its address (image id, zoom, row, column) and the view showing it. */
public class ImageTile {
    private final ImageView view;
    private int row;
    private int column;
    private int zoom;
    private String imageId;

    public ImageTile(Context context) {
        this.view = new ImageView(context);
    }

    public ImageView getView() {
        return view;
    }

    public void setBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
