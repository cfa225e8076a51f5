/*
 * Builds one ViewPager page per media item: a zoomable image, a centred progress bar and, for
 * videos, a play button that opens the video in another app. instantiateItem stores the page's
 * image view and progress bar on the item so the loaders and listeners can reach them, and
 * destroyItem clears them. load picks the source. A video shows its thumbnail. Another user's
 * picture uses its cached original, or else its thumbnail and then, through thumbLoadingListener,
 * its original. My own picture is decoded from disk or downloaded.
 */
package com.calvivia.android.otog.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;
import com.calvivia.android.otog.utils.view.ImageViewZoom;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Full-size pages of a chat room's pictures and videos. Another user's picture shows its thumbnail
 * first and then its original (itemTable holds the pages waiting for a thumbnail,
 * loadCountTable the ones waiting for an original, by URL). A video page shows its thumbnail and
 * opens the video on tap.
 */
public class MediaGalleryPagerAdapter extends PagerAdapter {

	/**
	 * Items waiting for a thumbnail, keyed by fileName + "_thumb"; thumbLoadingListener removes an
	 * entry when its thumbnail completes and requests the original.
	 */
	public Hashtable<String, MessageMediaInfo> itemTable = new Hashtable<String, MessageMediaInfo>();
	/**
	 * Items whose original is loading, keyed by oriUrl. The first item for a URL is kept, and
	 * oriLoadingListener removes the entry using the url argument of its completion callback.
	 */
	public Hashtable<String, MessageMediaInfo> loadCountTable = new Hashtable<String, MessageMediaInfo>();

	private Context context;
	private ArrayList<MessageMediaInfo> items;
	private ImageLoader thumbLoader;
	private ImageLoader oriLoader;
	private ImageViewZoom.OnImageUsedEventListener onScrollLockListener = null;
	private Dialog dialog = null;

	public MediaGalleryPagerAdapter(Context context, ArrayList<MessageMediaInfo> items, ViewPager pager,
			ImageLoader thumbLoader, ImageLoader oriLoader) {
		this.context = context;
		this.items = items;
		this.thumbLoader = thumbLoader;
		this.oriLoader = oriLoader;
	}

	public void setOnScrollLockListener(ImageViewZoom.OnImageUsedEventListener listener) {
		this.onScrollLockListener = listener;
	}

	/**
	 * With no dialog showing, this only clears the reference; showError calls it first, so at most
	 * one dialog is held.
	 */
	public void dismissAdapterDialog() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialog = null;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final MessageMediaInfo info = items.get(position);
		FrameLayout page = new FrameLayout(context);
		ImageViewZoom iv = new ImageViewZoom(context);
		iv.setOnImageUsedEventListener(onScrollLockListener);
		page.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ProgressBar pb = new ProgressBar(context);
		page.addView(pb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Only videos get the play button, and a tap hands the item to playVideo.
		if (info.mediaType == MessageMediaInfo.MEDIA_TYPE_MOVIE) {
			ImageView play = new ImageView(context);
			play.setImageResource(android.R.drawable.ic_media_play);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(info);
				}
			});
			page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		// The loaders and listeners reach the page only through these fields, so they must be set
		// before load runs.
		info.imageView = iv;
		info.pb = pb;
		// A cleared tag lets load start for this new view; load then sets the tag so the work is
		// not started twice.
		iv.setTag(null);
		container.addView(page);
		load(info);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		MessageMediaInfo info = items.get(position);
		// With the views cleared, a thumbnail that finishes after the page is gone ends early in
		// thumbLoadingListener instead of requesting the original.
		info.imageView = null;
		info.pb = null;
	}

	/** Starts loading a page once; the view's tag marks a started load. */
	private void load(MessageMediaInfo info) {
		// Skips items with no page and views whose load has already started.
		if (info.imageView == null || info.imageView.getTag() != null) return;
		info.imageView.setTag(info);
		if (info.mediaType == MessageMediaInfo.MEDIA_TYPE_MOVIE) {
			// Here a video only shows its thumbnail; the video itself opens through playVideo.
			if (thumbLoader != null) thumbLoader.addLoadData(info.thumbUrl, 0, info.fileName, info.imageView, info.diskPath, thumbLoadingListener, info.pb);
		} else if (info.isMyMedia == MessageMediaInfo.OTHER_MEDIA) {
			File f = new File(info.diskPath, info.fileName + "_ori");
			// A non-empty cached original skips the thumbnail step: the spinner hides and
			// oriLoader is given that cached name, fileName + "_ori", in diskPath.
			if (f.exists() && f.length() > 0) {
				info.pb.setVisibility(View.GONE);
				if (oriLoader != null) oriLoader.addLoadData(info.oriUrl, 0, info.fileName + "_ori", info.imageView, info.diskPath, oriLoadingListener, info.pb);
			} else {
				// Registered before the request so thumbLoadingListener can find the item by this
				// name when the thumbnail completes.
				itemTable.put(info.fileName + "_thumb", info);
				if (thumbLoader != null) thumbLoader.addLoadData(info.thumbUrl, 0, info.fileName + "_thumb", info.imageView, info.diskPath, thumbLoadingListener, info.pb);
			}
		} else {
			File f = new File(info.diskPath, info.fileName);
			if (f.exists() && f.length() > 0) {
				info.pb.setVisibility(View.GONE);
				// My own picture already on disk is decoded straight away, screen-sized and
				// upright, without any loader.
				Bitmap bm = ImageConfigPagerAdapter.decode(context, f.getAbsolutePath());
				if (bm != null) info.imageView.setImageBitmap(bm);
			} else {
				// When several pages share one URL, the first item registered stays in the table.
				if (!loadCountTable.containsKey(info.oriUrl)) loadCountTable.put(info.oriUrl, info);
				// A downloaded original of my own picture is stored as fileName + ".jpg".
				if (oriLoader != null) oriLoader.addLoadData(info.oriUrl, 0, info.fileName + ".jpg", info.imageView, info.diskPath, oriLoadingListener, info.pb);
			}
		}
	}

	private void playVideo(MessageMediaInfo info) {
		// The local file is moveFilePath when set, otherwise fileName + ".mp4" in diskPath; if
		// that file does not exist, the viewer is given oriUrl instead.
		File f = info.moveFilePath != null ? new File(info.moveFilePath) : new File(info.diskPath, info.fileName + ".mp4");
		Uri uri = f.exists() ? Uri.fromFile(f) : Uri.parse(info.oriUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showError();
		}
	}

	private void showError() {
		dismissAdapterDialog();
		dialog = new AlertDialog.Builder(context).setMessage(R.string.cm_cmt_check_network)
				.setPositiveButton(R.string.cm_ok_btn, null).create();
		dialog.show();
	}

	/** A loaded thumbnail of another user's picture is followed by its original. */
	public ImageLoadingListener thumbLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingNetWorkError(int errorCode, ProgressBar progressBar, TextView tv) {
			// Only the spinner is hidden, and the page keeps whatever image it has.
			if (progressBar != null) progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadProgress(String imgId, String imgPath, int current, int max, ProgressBar progressBar, TextView tv) {
		}

		@Override
		public void onLoadingComplete(String imgId, View v, ProgressBar progressBar, TextView tv, String savedFilePath) {
			// Only items registered in itemTable go on to their original. Removing the entry means
			// a repeated completion for the same id starts nothing more.
			MessageMediaInfo info = imgId == null ? null : itemTable.remove(imgId);
			// A page destroyed in the meantime only has the progress bar it was given hidden.
			if (info == null || info.imageView == null) {
				if (progressBar != null) progressBar.setVisibility(View.GONE);
				return;
			}
			// The original is requested under fileName + "_ori", the name load checks for on disk
			// next time.
			if (!loadCountTable.containsKey(info.oriUrl)) loadCountTable.put(info.oriUrl, info);
			if (oriLoader != null) oriLoader.addLoadData(info.oriUrl, 0, info.fileName + "_ori", info.imageView, info.diskPath, oriLoadingListener, info.pb);
		}

		@Override
		public void onLoadingBitmap(String imgId, Bitmap bm) {
		}
	};

	public ImageLoadingListener oriLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingNetWorkError(int errorCode, ProgressBar progressBar, TextView tv) {
			if (progressBar != null) progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadProgress(String imgId, String imgPath, int current, int max, ProgressBar progressBar, TextView tv) {
			// Progress shows only when the total size is known; max 0 leaves the bar as it is.
			if (progressBar != null && max > 0) {
				progressBar.setMax(max);
				progressBar.setProgress(current);
			}
		}

		@Override
		public void onLoadingComplete(String imgId, View v, ProgressBar progressBar, TextView tv, String url) {
			// The spinner hides on completion, and the URL's entry leaves loadCountTable.
			if (progressBar != null) progressBar.setVisibility(View.GONE);
			if (url != null) loadCountTable.remove(url);
		}

		@Override
		public void onLoadingBitmap(String imgId, Bitmap bm) {
		}
	};
}
