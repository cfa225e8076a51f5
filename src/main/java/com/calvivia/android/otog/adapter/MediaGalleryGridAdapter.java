/*
 * Shows chat media thumbnails in a four-column grid of square ILImageView cells, each cell a
 * quarter of the grid's width. Every cell asks the ImageLoader for its thumbnail, stored as
 * fileName + "_thumb" in diskPath, and shows a placeholder icon when no bitmap comes back at once.
 * changeImgSize must run again after the grid's width changes, because cells take the new size
 * only when getView next lays them out.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

/**
 * Thumbnails of a chat room's pictures and videos, four to a row, as square cells.
 */
public class MediaGalleryGridAdapter extends ItemListAdapter<MessageMediaInfo> {

	private static final int COLUMNS = 4;

	private Context context;
	private GridView gridView;
	private ImageLoader imageLoader;
	private int cellSize;

	public MediaGalleryGridAdapter(Context context, ArrayList<MessageMediaInfo> items, GridView gridView, ImageLoader imageLoader) {
		super(context, items);
		this.context = context;
		this.gridView = gridView;
		this.imageLoader = imageLoader;
		gridView.setNumColumns(COLUMNS);
		changeImgSize();
	}

	/** Recomputes the cell size from the grid's width (the screen's before it is laid out). */
	public void changeImgSize() {
		int width = gridView.getWidth();
		// Before layout the grid reports width 0, so the screen width stands in; for example, 1080
		// pixels gives 270-pixel cells.
		if (width <= 0) width = context.getResources().getDisplayMetrics().widthPixels;
		cellSize = width / COLUMNS;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ILImageView iv = (ILImageView) convertView;
		if (iv == null) {
			iv = new ILImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(1, 1, 1, 1);
		}
		// Layout params are reset on recycled cells too, so every cell takes the current cellSize.
		iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		MessageMediaInfo info = items.get(position);
		Bitmap bm = null;
		if (imageLoader != null && info.thumbUrl != null) {
			bm = imageLoader.addLoadData(info.thumbUrl, 0, info.fileName + "_thumb", iv, info.diskPath, null, null);
		}
		// A thumbnail that is not ready, or an item with no thumbUrl, shows the placeholder.
		if (bm == null) iv.setImageResource(R.drawable.cm_ico_image_thum);
		return iv;
	}
}
