/*
 * Loads media-store file paths, newest first, into paths once at creation and shows them in a grid
 * of square cells a third of the screen wide. Thumbnails are decoded one at a time on a background
 * executor into a byte-sized LRU cache and then posted back to the main thread. When maxSize is 1,
 * a tap finishes the activity at once. Otherwise taps toggle paths in selected up to maxSize, and
 * the OK button finishes with them. finishWith either forwards the pictures to
 * ImageSelectConfigActivity and relays its OK result from onActivityResult, or returns the extras
 * directly.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks pictures (or, with SELECT_MODE 1, one video) from the device's media store.
 * <ul>
 * <li>CALL_WALL_PAPER: one picture, returned at once as PIC_PATH;</li>
 * <li>SELECT_MODE 1: one video, returned as VIDEO_DIR;</li>
 * <li>INTENT_FROM_CHAT_ROOM: up to INTENT_MAX_SIZE pictures, passed on to ImageSelectConfigActivity
 * (with INTENT_FROM_CHAT_ROOM_PATH), whose SELECT_ITEMS result is returned;</li>
 * <li>otherwise the chosen paths as SELECT_PATHS.</li>
 * </ul>
 */
public class ImageSelect extends BaseFragmentActivity {

	private boolean isVideo = false;
	private boolean isWallPaper = false;
	private boolean isFromChatRoom = false;
	private String chatRoomPath = null;
	/**
	 * maxSize is 1 for a video or a wallpaper and otherwise INTENT_MAX_SIZE, at least 1; at 1
	 * there is no OK button and no check marks.
	 */
	private int maxSize = 1;

	/**
	 * Grid positions index this list directly; selected keeps paths in tap order, and its first
	 * entry becomes PIC_PATH.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private Button btnOk;
	private GridView gvImages;
	private ThumbAdapter adapter;
	private int cellSize;
	private final Handler handler = new Handler();
	/**
	 * A single thread runs decodes one by one in request order; shutdownNow in onDestroy drops the
	 * queued ones.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	/**
	 * The 4 MiB budget is counted in bytes through sizeOf: a 360x360 ARGB_8888 thumb is 518,400
	 * bytes, so roughly eight fit. LruCache synchronizes get and put, so the decoder thread can
	 * fill it while the adapter reads it.
	 */
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_image_select);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.image_select_title), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.ll_cm_title_bar_left) finish();
					}
				});

		Intent in = getIntent();
		isVideo = in.getIntExtra("SELECT_MODE", 0) == 1;
		isWallPaper = in.getBooleanExtra("CALL_WALL_PAPER", false);
		isFromChatRoom = in.getBooleanExtra("INTENT_FROM_CHAT_ROOM", false);
		chatRoomPath = in.getStringExtra("INTENT_FROM_CHAT_ROOM_PATH");
		// For example, INTENT_MAX_SIZE 0 or absent gives 1, and 5 gives 5, unless the mode is
		// video or wallpaper.
		maxSize = (isVideo || isWallPaper) ? 1 : Math.max(1, in.getIntExtra("INTENT_MAX_SIZE", 1));

		gvImages = (GridView) findViewById(R.id.gv_image_select);
		btnOk = (Button) findViewById(R.id.btn_image_select_ok);
		TextView tvEmpty = (TextView) findViewById(R.id.tv_image_select_empty);
		// For example, a screen 1080 pixels wide gives 360, the cell side and the decode sampling
		// target.
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;

		// Runs on the main thread before the adapter exists, so the empty label and the grid both
		// see the final list.
		loadMedia();
		tvEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new ThumbAdapter();
		gvImages.setAdapter(adapter);
		gvImages.setOnItemClickListener(onItemClick);
		btnOk.setVisibility(maxSize > 1 ? View.VISIBLE : View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection does nothing; updateOk also keeps the button disabled then.
				if (!selected.isEmpty()) finishWith(selected);
			}
		});
		// The button starts as label "(0/n)", disabled.
		updateOk();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		decoder.shutdownNow();
	}

	/** Newest first: the paths of the pictures (or videos) the media store knows. */
	private void loadMedia() {
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor c = null;
		try {
			c = getContentResolver().query(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			// A null cursor leaves paths empty, and the empty label is shown.
			if (c == null) return;
			while (c.moveToNext()) {
				String p = c.getString(0);
				// Rows whose file no longer exists are skipped, so every grid cell points at an
				// existing file.
				if (p != null && new File(p).exists()) paths.add(p);
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (c != null) c.close();
		}
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = paths.get(position);
			if (maxSize == 1) {
				selected.clear();
				selected.add(path);
				finishWith(selected);
				return;
			}
			// A second tap on a chosen path removes it; taps beyond the cap change nothing and
			// only show a toast.
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (selected.size() < maxSize) {
				selected.add(path);
			} else {
				Toast.makeText(ImageSelect.this, maxSize + "", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			updateOk();
		}
	};

	private void updateOk() {
		btnOk.setText(getString(R.string.cm_ok_btn) + " (" + selected.size() + "/" + maxSize + ")");
		btnOk.setEnabled(!selected.isEmpty());
	}

	private void finishWith(ArrayList<String> items) {
		// Chat-room pictures go to the config screen with a copy of the list; this activity stays
		// open for its result.
		if (isFromChatRoom && !isVideo) {
			ImageSelectConfigActivity.startImageSelConfigActivityForResult(this, new ArrayList<String>(items), chatRoomPath);
			return;
		}
		Intent result = new Intent();
		if (isVideo) {
			result.putExtra("VIDEO_DIR", items.get(0));
		} else {
			result.putExtra("PIC_PATH", items.get(0));
			result.putStringArrayListExtra("SELECT_PATHS", items);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is relayed; otherwise the grid stays open with the selection kept.
		if (requestCode == ImageSelectConfigActivity.ACTIVITY_RESULT_CONFIG_IMAGE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private Bitmap decodeThumb(String path) {
		if (isVideo) {
			// Video thumbnails come from ThumbnailUtils unsampled; a null return just leaves the
			// placeholder.
			return android.media.ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only pass reads width and height without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= cellSize && o.outHeight / (sample * 2) >= cellSize) sample *= 2;
		// A fresh Options object clears inJustDecodeBounds so this pass decodes pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	private class ThumbAdapter extends BaseAdapter {
		public int getCount() {
			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as is; a new cell is built with the image as child 0 and
			// the check mark as child 1, which the lines below rely on.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(ImageSelect.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				ImageView iv = new ImageView(ImageSelect.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(2, 2, 2, 2);
				cell.addView(iv, new FrameLayout.LayoutParams(cellSize, cellSize));
				ImageView check = new ImageView(ImageSelect.this);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.Gravity.TOP | android.view.Gravity.RIGHT));
			}
			final ImageView iv = (ImageView) cell.getChildAt(0);
			ImageView check = (ImageView) cell.getChildAt(1);
			final String path = paths.get(position);
			check.setVisibility(maxSize > 1 ? View.VISIBLE : View.GONE);
			check.setImageResource(selected.contains(path) ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
			// The tag records which path this cell shows now, which the posted runnable checks
			// before setting a bitmap.
			iv.setTag(path);
			Bitmap bm = thumbs.get(path);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				iv.setImageResource(R.drawable.cm_ico_image_thum);
				// Decoded off the main thread; shown if the cell still shows this path.
				decoder.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap b;
						try {
							b = decodeThumb(path);
						} catch (Throwable e) {
							return;
						}
						if (b == null) return;
						thumbs.put(path, b);
						// The handler was created with the activity on the main thread, so this
						// runnable touches the view there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A cell recycled to another path keeps its image; the bitmap
								// stays cached for when the path scrolls back.
								if (path.equals(iv.getTag())) iv.setImageBitmap(b);
							}
						});
					}
				});
			}
			return cell;
		}
	}
}
