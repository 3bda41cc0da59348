/*
 * Keeps the list of ImageTile objects for a DMIOnline host and places each tile's view on a grid
 * for the current zoom level. A tile is placed by its row and column, its zoom level measured
 * against the type's maximum zoom, and the host's zoom scale and offsets. The centring origin read
 * from imagePainter is added, so tiles line up with the base image. Tiles whose zoom or image ID
 * differ from the host's are skipped and keep their old bounds. Adding, clearing and laying out
 * hold the same lock.
 */
package com.qualelin.TV.Image;

import android.graphics.Color;
import android.widget.ImageView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

import java.util.ArrayList;

/**
 * 
 * 描述:瓦片地图的管理类
 */
public class TileImageManager {
	// 地图图片瓦片管理器
	private ArrayList<ImageTile> tiles;

	// 获取对应的地图瓦片
	public ImageTile getTile(int index) {
		return tiles.get(index);
	}

	// 清空地图瓦片
	public synchronized void clearTiles() {
		// Only views still parented by the host are removed, and the list is then emptied.
		for (int i = 0, size = tiles.size(); i < size; i++) {
			ImageView v = tiles.get(i).getView();
			if (v.getParent() == dmiView) {
				dmiView.removeView(v);
			}
		}
		tiles.clear();
	}

	// 增加地图瓦片
	// TileLoader's workers add from their own threads: one at a time, so no tile is lost.
	public synchronized void addTile(ImageTile t) {
		tiles.add(t);
		// postInvalidate may be called from a non-UI thread, so adding a tile from a worker thread
		// still schedules a redraw.
		dmiView.postInvalidate();
	}

	public synchronized void layoutTiles() {

		int tileWidth;
		int tileHeight;
		// 图像片的大小
		double xOffset = dmiView.imagePainter.getLayoutX();
		double yOffset = dmiView.imagePainter.getLayoutY();
		double zoomScale = dmiView.getZoomScale();
		int zoom = dmiView.getZoom();
		int oriWidth = 0;
		int oriHeight = 0;
		tileWidth = ConfigureUtils.imagePixPart.getWidth();
		tileHeight = ConfigureUtils.imagePixPart.getHeight();
		String imageType = dmiView.getImageType();
		if (imageType == ImageTypes.ORIGINAL) {
			oriWidth = ConfigureUtils.imagePixOri.getWidth();
			oriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypes.COMPARE) {
			oriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			oriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		int maxZoom = GetInfoHelper.getMaxZoom(dmiView.getImageType());
		for (int i = 0, size = tiles.size(); i < size; i++) {
			ImageTile tile = getTile(i);

			// Tile views are attached lazily here on the first layout pass after they are added,
			// with a transparent background.
			if (tile.getView().getParent() != dmiView) {
				tile.getView().setBackgroundColor(Color.TRANSPARENT);
				dmiView.addView(tile.getView());
			}
			// 使用新的瓦片的规则和瓦片的信息，要匹配当前的图像。
			int tileZoom = tile.getZoom();
			if (zoom != tileZoom) {
				continue;
			}
			int row = tile.getRow();
			int column = tile.getColumn();
			try {
				// If reading an image ID throws TrueMapException, the trace is printed and the
				// tile is still laid out.
				if (!tile.getImageId().equals(dmiView.getImageID())) {
					continue;
				}
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			double offsetX = dmiView.getOffsetX();
			double offsetY = dmiView.getOffsetY();
			// 按高度适配
			if (GetInfoHelper.verticalOrhorizontal(dmiView, Orientation.TILED,
					imageType)) {
				// 当前层级相对最大层级的缩放倍数
				int imageScale = (int) Math.pow(2, (maxZoom - tileZoom));
				double scale = dmiView.getHeight() * 1.0
						/ (oriHeight * 1.0 / imageScale) * zoomScale;
				int curleft = (int) (column * tileWidth * scale - offsetX + xOffset);

				int curtop = (int) (row * tileHeight * scale - offsetY + yOffset);

				tile.getView().layout(curleft, curtop,
						(int) (curleft + tileWidth * scale),
						(int) (curtop + tileHeight * scale));
			}// 按宽度适配
			else if (!GetInfoHelper.verticalOrhorizontal(dmiView, Orientation.TILED,
					imageType)) {
				int imageScale = (int) Math.pow(2, (maxZoom - tileZoom));
				// This is the same grid with scale taken from the host width against the original
				// width at this level.
				double scale = dmiView.getWidth() * 1.0
						/ (oriWidth * 1.0 / imageScale) * zoomScale;
				int curleft = (int) (column * tileWidth * scale - offsetX + xOffset);

				int curtop = (int) (row * tileHeight * scale - offsetY + yOffset);

				tile.getView().layout(curleft, curtop,
						(int) (curleft + tileWidth * scale),
						(int) (curtop + tileHeight * scale));
			}
		}
	}

	DMIOnline dmiView;

	// 初始化
	public TileImageManager(DMIOnline context) {
		tiles = new ArrayList<ImageTile>();
		this.dmiView = context;
	}

}
