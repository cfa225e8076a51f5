/*
 * Feeds a ViewPager with grid pages of emoticons. The items come from the EmoticonResource wrapper
 * for strMode. Each page shows up to eight of them in a 4-column GridView backed by the inner
 * PageAdapter, and a tap passes the item's id, small resource and type to the OnEmoticonSelect
 * callback. Each cell asks the ImageLoader for the downloaded picture and falls back to the
 * bundled small resource. setGridLoad and setHeight change shared fields and call
 * notifyDataSetChanged; since getItemPosition answers POSITION_NONE, every page is then rebuilt
 * with the new values.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the emoticon panel: the items of one pack (or the history) in grids of 4 x 2. A tap
 * calls onEmoticonSelect(emoId, resId, emoType).
 */
public class EmoticonAdapter extends PagerAdapter {

	private static final int COLUMNS = 4;
	private static final int ROWS = 2;

	private Context mContext;
	private Emoticon.OnEmoticonSelect onEmoticonSelect;
	private List<EmoticonItemInfo> items = new ArrayList<EmoticonItemInfo>();
	private ImageLoader imageLoader;
	/**
	 * Page height in pixels, or -1 to fill the pager. It also sets each cell's minimum height.
	 */
	private int height = -1;
	private boolean isLoadGrid = true;

	public EmoticonAdapter(Context context, Emoticon.OnEmoticonSelect onEmoticonSelect, String strMode, int height,
			EmoticonResource emoticonResource, ImageLoader imageLoader) {
		this.mContext = context;
		this.onEmoticonSelect = onEmoticonSelect;
		this.height = height;
		this.imageLoader = imageLoader;
		// A null resource or a mode with no wrapper leaves items as the empty list, which still
		// gives one empty page.
		EmoticonInfoWraper wraper = emoticonResource == null ? null : emoticonResource.getEmoticonWraper(strMode);
		if (wraper != null) items = wraper.getAllEmoticonItems();
	}

	public boolean isLoadGrid() {
		return isLoadGrid;
	}

	/** While false the pages stay empty (nothing is loaded). */
	public void setGridLoad(boolean isLoad) {
		this.isLoadGrid = isLoad;
		notifyDataSetChanged();
	}

	/** Height of a page in pixels, -1 for the pager's own height. */
	public void setHeight(int height) {
		this.height = height;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole pages: 9 items give (9 + 7) / 8 = 2 pages and 8 items give 1. With no
		// items the result is held at 1, so the pager always has a page to show.
		return Math.max(1, (items.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS));
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes notifyDataSetChanged drop and re-create every page instead of keeping the old
		// grids, so a new height or load flag shows at once.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView grid = new GridView(mContext);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setSelector(android.R.color.transparent);
		int from = page * COLUMNS * ROWS;
		// Both ends are clamped to the item count: on page 1 with 9 items this is subList(8, 9),
		// and a page past the end gets an empty list. The sublist is a view onto items, not a
		// copy.
		final List<EmoticonItemInfo> pageItems = isLoadGrid
				? items.subList(Math.min(from, items.size()), Math.min(from + COLUMNS * ROWS, items.size()))
				: new ArrayList<EmoticonItemInfo>();
		grid.setAdapter(new PageAdapter(pageItems));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts within this page's list, not within all items.
				EmoticonItemInfo item = pageItems.get(position);
				if (onEmoticonSelect != null) onEmoticonSelect.onEmoticonSelect(item.getEmoId(), item.iResIdSmall, item.getEmoType());
			}
		});
		// A positive height fixes the page height; otherwise the grid fills the container.
		container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private class PageAdapter extends BaseAdapter {
		private List<EmoticonItemInfo> pageItems;

		PageAdapter(List<EmoticonItemInfo> pageItems) {
			this.pageItems = pageItems;
		}

		public int getCount() {
			return pageItems.size();
		}

		public Object getItem(int position) {
			return pageItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_emoticon_grid_item_down_load, parent, false);
				// Splits the page between the two rows, one pixel short of half: a 300 px page
				// gives cells at least 149 px high. Only freshly inflated cells get this; recycled
				// ones keep the height set when they were made.
				if (height > 0) convertView.setMinimumHeight(height / ROWS - 1);
			}
			ILImageView iv = (ILImageView) convertView.findViewById(R.id.iv_emoticon);
			EmoticonItemInfo item = pageItems.get(position);
			Bitmap bm = null;
			if (imageLoader != null) {
				String url = ImageUtil.getDownLoadURL(mContext, "7", item.getEmoId(), "0");
				bm = imageLoader.addLoadData(url, 0, item.getEmoId(), iv, FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon"), null, null);
			}
			// A null result from the loader, or no loader at all, leaves the bundled small image
			// in the cell.
			if (bm == null) iv.setImageResource(item.iResIdSmall);
			return convertView;
		}
	}
}
