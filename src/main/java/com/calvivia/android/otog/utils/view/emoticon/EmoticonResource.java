package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed emoticon packs: the tab row (history, the packs in their order, shop, settings),
 * every item by id, the action emoticons (type 1 and 2) and the recently used ones. Pictures are
 * the files in the "emoticon" cache folder, read through emoticonImageLoader and kept in a small
 * memory cache.
 */
public class EmoticonResource {

	public static final String TAB_HISTORY = "EMOTICON_HISTORY";
	public static final String TAB_BASE = "EMOCITON_BASE";
	public static final String TAB_SHOP = "EMOTICON_SHOP";
	public static final String TAB_SETTING = "EMOTICON_SETTING";

	public Map<String, EmoticonItemInfo> actionEmoticonMap = new HashMap<String, EmoticonItemInfo>();
	public List<EmoticonTabInfo> arrEmoticons = new ArrayList<EmoticonTabInfo>();
	public ImageLoader emoticonImageLoader;
	public boolean isReset = false;
	public String strMode = TAB_BASE;

	private Context context;
	private Map<String, EmoticonInfoWraper> wrapers = new LinkedHashMap<String, EmoticonInfoWraper>();
	private Map<String, EmoticonItemInfo> allItems = new HashMap<String, EmoticonItemInfo>();
	private EmoticonInfoWraper historyWraper = null;
	private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public EmoticonResource(Context context, List<String> history, List<EmoticonTabInfo> emoticons, ImageLoader imageLoader) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.emoticonImageLoader = imageLoader;
		initEmoticons(history, emoticons);
	}

	/**
	 * Rebuilds everything from the stored tabs (with their items) and history ids.
	 */
	public synchronized void initEmoticons(List<String> history, List<EmoticonTabInfo> emoticons) {
		wrapers.clear();
		allItems.clear();
		actionEmoticonMap.clear();
		bitmapCache.evictAll();
		List<EmoticonTabInfo> tabs = new ArrayList<EmoticonTabInfo>();
		tabs.add(makeTab(TAB_HISTORY));
		if (emoticons != null) {
			for (EmoticonTabInfo tab : emoticons) {
				if (tab == null || TextUtils.isEmpty(tab.getTabId())) continue;
				tabs.add(tab);
				List<EmoticonItemInfo> items = tab.getEmoItems();
				wrapers.put(tab.getTabId(), new EmoticonInfoWraper(tab, items));
				if (items == null) continue;
				for (EmoticonItemInfo item : items) {
					if (item == null || TextUtils.isEmpty(item.getEmoId())) continue;
					allItems.put(item.getEmoId(), item);
					if (item.getEmoType() == 1 || item.getEmoType() == 2) actionEmoticonMap.put(item.getEmoId(), item);
				}
			}
		}
		tabs.add(makeTab(TAB_SHOP));
		tabs.add(makeTab(TAB_SETTING));
		arrEmoticons = tabs;
		setHistoryItem(history);
		isReset = true;
	}

	private static EmoticonTabInfo makeTab(String id) {
		EmoticonTabInfo tab = new EmoticonTabInfo();
		tab.setTabId(id);
		return tab;
	}

	/**
	 * The recently used emoticons, newest first; ids of packs no longer installed are left out.
	 */
	public synchronized void setHistoryItem(List<String> history) {
		List<EmoticonItemInfo> items = new ArrayList<EmoticonItemInfo>();
		if (history != null) {
			for (String id : history) {
				EmoticonItemInfo item = allItems.get(id);
				if (item != null) items.add(item);
			}
		}
		int page = historyWraper == null ? 0 : historyWraper.getPagePosition();
		historyWraper = new EmoticonInfoWraper(arrEmoticons.get(0), items);
		historyWraper.setPagePosition(page);
	}

	public synchronized EmoticonInfoWraper getEmoticonWraper(String tabId) {
		if (TAB_HISTORY.equals(tabId)) return historyWraper;
		return wrapers.get(tabId);
	}

	/** True for an installed pack and for the history and shop tabs. */
	public synchronized boolean isInstallEmoticon(String tabId) {
		return TAB_HISTORY.equals(tabId) || TAB_SHOP.equals(tabId) || wrapers.containsKey(tabId);
	}

	/** True when emoId is an item of an installed pack. */
	public synchronized boolean isEmoticon(String emoId) {
		return emoId != null && allItems.containsKey(emoId);
	}

	/**
	 * The picture of emoId scaled to width x height, or at its own size when either is -1. Null
	 * when it is not an installed item or its file is not there yet.
	 */
	public Bitmap getEmoticonBitmap(String emoId, int width, int height) {
		if (emoId == null || !isEmoticon(emoId)) return null;
		String key = emoId + "_" + width + "x" + height;
		Bitmap bm = bitmapCache.get(key);
		if (bm != null && !bm.isRecycled()) return bm;
		String dir = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
		File f = new File(dir, emoId);
		if (!f.exists()) return null;
		Bitmap src = null;
		if (emoticonImageLoader != null && width > 0 && height > 0) {
			// With no view the loader only reads its disk copy (the file and its "done" marker).
			src = emoticonImageLoader.addLoadData(ImageUtil.getDownLoadURL(context, "7", emoId, "0"), 0, emoId, null, dir,
					width, height, null, null, true, 0, false, null);
		}
		if (src == null) src = BitmapFactory.decodeFile(f.getAbsolutePath());
		if (src == null) return null;
		bm = (width > 0 && height > 0 && (src.getWidth() != width || src.getHeight() != height))
				? Bitmap.createScaledBitmap(src, width, height, true) : src;
		bitmapCache.put(key, bm);
		return bm;
	}

	public synchronized void release() {
		bitmapCache.evictAll();
		wrapers.clear();
		allItems.clear();
		actionEmoticonMap.clear();
	}
}
