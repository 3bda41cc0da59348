/*
 * Each worker pops ImageTile requests from its TileLoader's pendingImages stack, notes each one in
 * loadedImages, and adds a fresh tile carrying the fetched bitmap to the DMIOnline part image
 * list. The stack, loadedImages and the cancelled flag live on the TileLoader, and cancelled is
 * checked between steps, so a cancel stops the worker at its next check. When fetchTiles returns
 * or throws, run posts message 1 to its FetchHandler.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageTile;
import com.qualelin.TV.listener.ImageCallback;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Worker that drains its loader's shared tile stack. Each tile comes from the local cache when
 * present, otherwise from OnlineDataSource, and goes to the DMIOnline part image list.
 */
public class TileFetchThread extends Thread 
implements ImageCallback
{

	private TileLoader queue = null;
	ImageCallback listener;
	private DMIOnline dmiOnline;
	
	public TileFetchThread(DMIOnline dmiOnline ,TileLoader queue)
	{
		this.dmiOnline = dmiOnline;
		this.queue = queue;
		// progress goes up once per worker constructed; nothing in this class lowers it.
		queue.progress++;
		// The listener is this object, so the completion message from FetchHandler ends in this
		// class's own empty onImageError.
		this.listener = this;
	}
	
	void fetchTiles() throws TrueMapException 
	{
		// pop takes from the top, so requests run in reverse push order: pushes A, B, C are
		// fetched C, B, A.
		Stack<ImageTile> pendingImages = queue.pendingImages;
		while (!pendingImages.isEmpty()) 
		{
			ImageTile task = pendingImages.pop();
			int col = task.getColumn();
	        int row = task.getRow();
	        int level = task.getZoom();
	        String imageID = task.getImageId();
	        
	        // level, row and col all zero ends the queue
	        if(level == 0 && row == 0 && col == 0)
	        	break;
			
	        // record the tile unless it is already listed
	        ArrayList<ImageTile> loadedImages = queue.loadedImages;
			// A linear scan matches image id, zoom, column and row; a match only skips the add,
			// and the request is still fetched.
			boolean find = false;
			int size = loadedImages.size();
			for (int i = 0; i < size; i++) 
			{
				ImageTile loadedTask = loadedImages.get(i);
				boolean imgEq = loadedTask.getImageId().equals(imageID);
				boolean levelEq = loadedTask.getZoom() == level;
				boolean colEq = loadedTask.getColumn() == col;
				boolean rowEq = loadedTask.getRow() == row;
				
				if (imgEq && levelEq && colEq && rowEq) 
				{
					find = true;
					break;
				}
			}
			if (!find) 
			{
				loadedImages.add(task);
			}
			if (queue.cancelled) 
			{
				return;
			}
			// A cache hit adds the tile whatever getCachedImage returns, null included, whereas
			// the online branch adds nothing for a null bitmap.
			if(TrueVision.config.isImageCached(imageID, row, col, level, 2))
			{
				Bitmap bitmap = null;
				if (!queue.cancelled)
				{
					bitmap = TrueVision.config.getCachedImage(imageID, row, col, level, 2);
				} 
				else
				{
					return;
				}
				if (!queue.cancelled)
				{
					ImageTile imageTiles = new ImageTile(dmiOnline.getContext());
					imageTiles.setZoom(level);
					imageTiles.setRow(row);
					imageTiles.setColumn(col);
					imageTiles.setImageId(imageID);
					imageTiles.setBitmap(bitmap);
					if (!queue.cancelled)
					{
						dmiOnline.getPartImageList().addTile(imageTiles);
					} 
					else
					{
						return;
					}
					if (queue.cancelled) 
					{
						return;
					}
				} 
				else 
				{
					return;
				}
			}
			else
			{ 
				if (queue.cancelled)
				{
					return;
				}
				// A null download is passed over and the loop goes on to the next request.
				Bitmap bitmap = OnlineDataSource.loadOnlineBitmap(imageID, level, row, col);
				if (queue.cancelled)
				{
					return;
				}
				if (bitmap != null)
				{
					if (!queue.cancelled) 
					{
						ImageTile imageTiles = new ImageTile(dmiOnline.getContext());
						imageTiles.setZoom(level);
						imageTiles.setRow(row);
						imageTiles.setColumn(col);
						imageTiles.setImageId(imageID);
						imageTiles.setBitmap(bitmap);
						if (!queue.cancelled) 
						{
							dmiOnline.getPartImageList().addTile(imageTiles);
						}
						else 
						{
							return;
						}
						if (queue.cancelled) 
						{
							return;
						}
					}
					else 
					{
						return;
					}
				}
			}
		}
	}
	

	@Override
	public void onImageLoaded(boolean complete, TrueMapException ex) 
	{
		
	}
	
	@Override
	public void onImageResult(boolean complete,String markerType, TrueMapException ex) 
	{
	}

	@Override
	public void onImageUpdated(boolean complete,String strId, TrueMapException ex) 
	{ 
	}

	@Override
	public void onImageError(boolean complete,String strId, TrueMapException ex) 
	{
	}
	
	@Override
	public void run()
	{
		try
		{
			fetchTiles();
		}
		catch (Exception ex) 
		{
		}
		// Sent after a cancel return, a drained stack or an exception alike.
		this.handler.sendEmptyMessage(1);
	}
	
	
	/**
	 * FetchHandler uses Handler's no-argument constructor, so it binds to the Looper of the thread
	 * that constructs this worker; run posts to it from the worker thread.
	 */
	private Handler handler = new FetchHandler(this);
}
