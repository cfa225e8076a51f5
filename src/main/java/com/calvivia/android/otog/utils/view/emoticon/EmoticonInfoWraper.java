package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;

import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One emoticon pack as the panel uses it: its tab, its items and the page last shown.
 */
public class EmoticonInfoWraper {

	private EmoticonTabInfo tabInfo;
	private List<EmoticonItemInfo> items;
	private int pagePosition = 0;

	public EmoticonInfoWraper(EmoticonTabInfo tabInfo, List<EmoticonItemInfo> items) {
		this.tabInfo = tabInfo;
		this.items = items == null ? new ArrayList<EmoticonItemInfo>() : items;
	}

	public EmoticonTabInfo getTabInfo() {
		return tabInfo;
	}

	public List<EmoticonItemInfo> getAllEmoticonItems() {
		return items;
	}

	public int getPagePosition() {
		return pagePosition;
	}

	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}

	/**
	 * True when every item's image is in the emoticon folder (where EmoticonDownLoadWrapper puts
	 * them). A pack without items is not available.
	 */
	public boolean isAllFileAvailable(Context context) {
		if (items.size() == 0) return false;
		String dir = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
		for (EmoticonItemInfo item : items) {
			File f = new File(dir, item.getEmoId());
			if (!f.exists() || f.length() == 0) return false;
		}
		return true;
	}
}
