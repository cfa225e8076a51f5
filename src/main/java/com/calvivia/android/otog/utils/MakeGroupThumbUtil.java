/*
 * Builds one square group avatar from up to four member photos and shows it in the given
 * ImageView. The constructor starts one background task for each of the first members, at most
 * four. Each task looks for the photo in the image loader's memory map, then in a disk-cache file,
 * then downloads it over HTTP. When a task finishes it stores its result, even null, in imageMap
 * under its member index and calls makeGroupThumb. Once every task has reported,
 * setCombinationBitmap chooses a two-, three- or four-tile layout from the map size, optionally
 * masks the result, and sets it on the view.
 */
package com.calvivia.android.otog.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 그룹 썸네일을 만드는 유틸 코드
 * 
 * @project OTOG_ANDROID
 * @class MakeGroupThumbUtil
 */
public class MakeGroupThumbUtil {

	/**
	 * Stream buffer for the HTTP download, 8192 bytes.
	 */
	private final int IO_BUFFER_SIZE = 8 * 1024;
	private Context mContext = null;
	/**
	 * Keyed by member position 0..3; a value is null when no photo was found for that member, and
	 * that slot is then drawn with a placeholder.
	 */
	private HashMap<Integer, Bitmap> imageMap = new HashMap<Integer, Bitmap>();
	/**
	 * Number of members drawn; the constructor lowers it to the list size when the list has fewer
	 * than four members.
	 */
	private int userImageListSize = 4;
	private ImageLoader imageLoader = null;
	private ImageView ivPic = null;
	private boolean isMask = false;
	private RelationMap relationMap = null;
	/**
	 * Edge length in dp of the finished square; the constructor replaces it only with a positive
	 * value.
	 */
	private int ImageDpSize = 100;

	public MakeGroupThumbUtil(Context context, ImageView iv, List<GUserRelationInfo> userList,
			ImageLoader imageLoader, boolean mask, RelationMap map, int dpsize) {
		this.imageLoader = imageLoader;
		this.ivPic = iv;
		this.isMask = mask;
		this.relationMap = map;
		if (dpsize > 0)
			this.ImageDpSize = dpsize;

		// With a null list or only one member, no tasks start, mContext stays null and the group
		// placeholder is shown at once.
		if (userList != null && userList.size() > 1) {
			this.mContext = context;
			// 이미지 사이즈를 2장, 3장으로 만들기위한 장수체크 
			// 참고로 이것은 다 합쳐서 4개의 뿌열 수 있는 가능성이 있는것만 다운로드 하는코드입니다.
			// 당장은 4로 정해 놓았습니다.
			// 만약 명수를 늘이게 된다면 이부문의 코드를 수정해야합니다. 
			if (userList.size() < userImageListSize)
				this.userImageListSize = userList.size();
			// Each task carries its list index, so its result lands in the right slot whatever
			// order the tasks finish in.
			for (int i = 0; i < userImageListSize; i++) {
				GUserRelationInfo guser = userList.get(i);
				DownLoadThumbTask getTask = new DownLoadThumbTask(guser.getAuthId(), i);
				getTask.executeTask();
			}
		} else {
			this.ivPic.setImageResource(R.drawable.cm_etc_profile_photo_group_200);
		}

	}

	private void makeGroupThumb() {
		// Null results also count, because put adds the key even with a null value, so the
		// thumbnail is built once every task has reported.
		if (imageMap.size() >= userImageListSize) {
			setCombinationBitmap();
		}
	}

	/**
	 * 이미지 사이즈에 따라서 각 장수마다 조합을 달리 한다.
	 */
	private void setCombinationBitmap() {
		int imageSizePx = ViewUtil.changedDpToPx(mContext, ImageDpSize);
		// Quarter-size placeholder used for missing members in the three- and four-tile layouts;
		// it is recycled below once those layouts have drawn it.
		Bitmap defaultBm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.cm_etc_profile_photo_60), imageSizePx / 2,
				imageSizePx / 2, true);
		Bitmap bitmap = null;
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// After all tasks report, the map size equals the number of members drawn, which is
		// between 2 and 4 here.
		switch (imageMap.size()) {
		case 2:
			bitmap = setGroupThumbTwo(imageSizePx, paint);
			break;
		case 3:
			bitmap = setGroupThumbThree(imageSizePx, defaultBm, paint);
			break;
		case 4:
			bitmap = setGroupThumbFour(imageSizePx, defaultBm, paint);
			break;
		default:
			break;
		}

		defaultBm.recycle();

		if (bitmap != null) {
			this.ivPic.setImageBitmap(bitmap);
		} else {
			this.ivPic.setImageResource(R.drawable.cm_etc_profile_photo_group_200);
		}

	}

	/**
	 * 이미지 2장을 조합한다.
	 * 
	 * @param imageSizePx
	 * @param paint
	 * @return Bitmap
	 */
	private Bitmap setGroupThumbTwo(int imageSizePx, Paint paint) {
		// Two members become left and right halves: each photo is scaled to the full square and
		// cropped to the centre half-width strip, e.g. at 200px it is scaled to 200x200 and x
		// 50..150 is kept, then drawn at x=0 and x=100.
		Bitmap imageBitmap = null;
		Bitmap oriDef = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cm_etc_profile_photo_60);
		Bitmap defaultBm = cropCenterBitmap(Bitmap.createScaledBitmap(oriDef, imageSizePx,
				imageSizePx, true), imageSizePx / 2, imageSizePx);

		Bitmap iBm1 = null;
		if (imageMap.get(0) != null) {
			iBm1 = cropCenterBitmap(Bitmap.createScaledBitmap(imageMap.get(0), imageSizePx,
					imageSizePx, true), imageSizePx / 2, imageSizePx);
		} else {
			iBm1 = defaultBm;
		}
		Bitmap iBm2 = null;
		if (imageMap.get(1) != null) {
			iBm2 = cropCenterBitmap(Bitmap.createScaledBitmap(imageMap.get(1), imageSizePx,
					imageSizePx, true), imageSizePx / 2, imageSizePx);
		} else {
			iBm2 = defaultBm;
		}

		Bitmap finalBm = Bitmap.createBitmap(imageSizePx, imageSizePx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBm);

		canvas.drawBitmap(iBm1, 0, 0, paint);
		canvas.drawBitmap(iBm2, imageSizePx / 2, 0, paint);

		//기본이미지가 아니면 직접만든 이재에  기본이미지는 기본이미지를 맵에서 가져오면 가비지 컬렉터 처리합니다. 
		if (iBm1 != null && iBm1.hashCode() != defaultBm.hashCode()) {
			// Recycles only the scaled copy made here, not the placeholder and not the bitmap held
			// in imageMap, since createScaledBitmap can return its source unchanged when the size
			// already matches.
			if (imageMap.get(0) != null && imageMap.get(0).hashCode() != iBm1.hashCode()) {
				iBm1.recycle();
			}
		}
		if (iBm2 != null && iBm2.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(1) != null && imageMap.get(1).hashCode() != iBm2.hashCode()) {
				iBm2.recycle();
			}
		}

		//기본이미지는 전부파기합니다. 이러면 못두루 돌아가지만,,, 메모리 축적이 안되지않습니까 ㅡㅡ.
		if (oriDef != null)
			oriDef.recycle();
		// The decoded placeholder and its cropped copy are created and owned by this method, so
		// both are freed once drawn onto finalBm.
		if (defaultBm != null)
			defaultBm.recycle();

		imageBitmap = finalBm;

		//마스크 타입 
		if (isMask) {
			imageBitmap = ImageUtil.getMaskedBitmap(mContext.getResources(), imageBitmap, false);
		}

		return imageBitmap;

	}

	/**
	 * 이미지 3장을 조합한다.
	 * 
	 * @param imageSizePx
	 *            imageSizePx
	 * @param defaultBm
	 *            defaultBm
	 * @param paint
	 *            paint
	 * @return Bitmap
	 */
	private Bitmap setGroupThumbThree(int imageSizePx, Bitmap defaultBm, Paint paint) {
		// Three members: the first two become top quarters and the third becomes a full-width
		// bottom strip, e.g. at 200px a 200x100 centre crop drawn at y=100.
		Bitmap imageBitmap = null;

		Bitmap oriDef3 = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cm_etc_profile_photo_60);
		// Separate wide placeholder for the bottom strip, because the quarter-size defaultBm would
		// fill only half of it.
		Bitmap defBm3 = cropCenterBitmap(Bitmap.createScaledBitmap(oriDef3, imageSizePx,
				imageSizePx, true), imageSizePx, imageSizePx / 2);

		Bitmap iBm1 = null;
		if (imageMap.get(0) != null) {
			iBm1 = Bitmap.createScaledBitmap(imageMap.get(0), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm1 = defaultBm;
		}
		Bitmap iBm2 = null;
		if (imageMap.get(1) != null) {
			iBm2 = Bitmap.createScaledBitmap(imageMap.get(1), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm2 = defaultBm;
		}
		Bitmap iBm3 = null;
		if (imageMap.get(2) != null) {
			iBm3 = cropCenterBitmap(Bitmap.createScaledBitmap(imageMap.get(2), imageSizePx,
					imageSizePx, true), imageSizePx, imageSizePx / 2);
		} else {
			iBm3 = defBm3;
		}
		Bitmap finalBm = Bitmap.createBitmap(imageSizePx, imageSizePx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBm);

		canvas.drawBitmap(iBm1, 0, 0, paint);
		canvas.drawBitmap(iBm2, imageSizePx / 2, 0, paint);
		canvas.drawBitmap(iBm3, 0, imageSizePx / 2, paint);

		//기본이미지가 아니면 직접만든 이재에  기본이미지는 기본이미지를 맵에서 가져오면 가비지 컬렉터 처리합니다. 
		if (iBm1 != null && iBm1.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(0) != null && imageMap.get(0).hashCode() != iBm1.hashCode()) {
				iBm1.recycle();
			}
		}
		if (iBm2 != null && iBm2.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(1) != null && imageMap.get(1).hashCode() != iBm2.hashCode()) {
				iBm2.recycle();
			}
		}
		// When iBm3 is defBm3, imageMap.get(2) is null, so the inner check leaves it for the
		// recycle below.
		if (iBm3 != null && iBm3.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(2) != null && imageMap.get(2).hashCode() != iBm3.hashCode()) {
				iBm3.recycle();
			}
		}

		//기본이미지는 전부파기합니다. 이러면 못두루 돌아가지만,,, 메모리 축적이 안되지않습니까 ㅡㅡ.
		if (oriDef3 != null)
			oriDef3.recycle();
		if (defBm3 != null)
			defBm3.recycle();

		imageBitmap = finalBm;
		//마스크 타입 
		if (isMask)
			imageBitmap = ImageUtil.getMaskedBitmap(mContext.getResources(), imageBitmap, false);

		return imageBitmap;

	}

	/**
	 * 이미지 4장을 조합한다.
	 * 
	 * @param imageSizePx
	 *            imageSizePx
	 * @param defaultBm
	 *            defaultBm
	 * @param paint
	 *            paint
	 * @return Bitmap
	 */
	private Bitmap setGroupThumbFour(int imageSizePx, Bitmap defaultBm, Paint paint) {

		// Four members form a 2x2 grid of half-size tiles; defaultBm belongs to the caller, which
		// recycles it.
		Bitmap iBm1 = null;
		if (imageMap.get(0) != null) {
			iBm1 = Bitmap.createScaledBitmap(imageMap.get(0), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm1 = defaultBm;
		}
		Bitmap iBm2 = null;
		if (imageMap.get(1) != null) {
			iBm2 = Bitmap.createScaledBitmap(imageMap.get(1), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm2 = defaultBm;
		}
		Bitmap iBm3 = null;
		if (imageMap.get(2) != null) {
			iBm3 = Bitmap.createScaledBitmap(imageMap.get(2), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm3 = defaultBm;
		}
		Bitmap iBm4 = null;
		if (imageMap.get(3) != null) {
			iBm4 = Bitmap.createScaledBitmap(imageMap.get(3), imageSizePx / 2, imageSizePx / 2, true);
		} else {
			iBm4 = defaultBm;
		}
		Bitmap finalBm = Bitmap.createBitmap(imageSizePx, imageSizePx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBm);

		canvas.drawBitmap(iBm1, 0, 0, paint);
		canvas.drawBitmap(iBm2, imageSizePx / 2, 0, paint);
		canvas.drawBitmap(iBm3, 0, imageSizePx / 2, paint);
		canvas.drawBitmap(iBm4, imageSizePx / 2, imageSizePx / 2, paint);

		//기본이미지가 아니면 직접만든 이재에  기본이미지는 기본이미지를 맵에서 가져오면 가비지 컬렉터 처리합니다. 
		if (iBm1 != null && iBm1.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(0) != null && imageMap.get(0).hashCode() != iBm1.hashCode()) {
				iBm1.recycle();
			}
		}
		if (iBm2 != null && iBm2.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(1) != null && imageMap.get(1).hashCode() != iBm2.hashCode()) {
				iBm2.recycle();
			}
		}
		if (iBm3 != null && iBm3.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(2) != null && imageMap.get(2).hashCode() != iBm3.hashCode()) {
				iBm3.recycle();
			}
		}
		if (iBm4 != null && iBm4.hashCode() != defaultBm.hashCode()) {
			if (imageMap.get(3) != null && imageMap.get(3).hashCode() != iBm4.hashCode()) {
				iBm4.recycle();
			}
		}

		Bitmap imageBitmap = finalBm;
		if (isMask)
			imageBitmap = ImageUtil.getMaskedBitmap(mContext.getResources(), imageBitmap, false);

		return imageBitmap;

	}

	/**
	 * 이미지 캐시에서 관리하는 캐시맵에서 해당 FAuthId 의 비트맵을 꺼낸다.
	 * 
	 * @param id
	 * @return Bitmap
	 */
	private Bitmap getMemory(String id) {
		Bitmap bm = null;
		// Returns null both when the id is absent and when the cached bitmap has already been
		// recycled, so either case falls through to the disk and network lookup.
		if (imageLoader.getLoaderImageMap().containsKey(id)) {
			bm = imageLoader.getLoaderImageMap().get(id);
			if (bm != null && bm.isRecycled()) {
				bm = null;
			}
		}
		return bm;

	}

	/**
	 * 이미지를 잘라내는 코드
	 * 
	 * @param bm
	 * @param cropWidth
	 * @param cropHeight
	 * @return Bitmap
	 */
	public static Bitmap cropCenterBitmap(Bitmap bm, int cropWidth, int cropHeight) {
		// Null in, null out.
		if (bm == null)
			return null;

		int w = bm.getWidth(); // 현재 비트맵이미지의 넓이 
		int h = bm.getHeight(); // 현재 비트맵이미지의 높이
		int retX = 0;
		int retY = 0;
		int cw = cropWidth;
		int ch = cropHeight;

		// 넓이와 높이가 모두 cw, ch보다 작으면 잘라내지 않는다.
		if (w < cw && h < ch) {
			// Returns the input itself when it is smaller than the crop in both dimensions, so
			// callers may receive the same object.
			return bm;
		}

		// Centres the crop; e.g. w=200, h=200, cw=100, ch=200 gives retX=50, retY=0 and a 100x200
		// result. A dimension smaller than the crop is clamped to the source size with offset 0.
		if (w > cw) {
			retX = (w - cw) / 2;
		}
		if (h > ch) {
			retY = (h - ch) / 2;
		}
		if (cw > w) {
			cw = w;
		}
		if (ch > h) {
			ch = h;
		}

		// 비트맵 이미지 가공 후 결과 
		return Bitmap.createBitmap(bm, retX, retY, cw, ch);
	}

	/**
	 * Fetches one member's photo off the main thread and reports it back through onPostExecute.
	 */
	private class DownLoadThumbTask extends AsyncTask<Void, Void, Bitmap> {

		public String userAuthId = null;
		private int imageSize = 0;
		private int putIndex = 0;

		public DownLoadThumbTask(String id, int put) {
			this.userAuthId = id;
			this.putIndex = put;
			// Target pixel size used when decoding the disk-cache file.
			this.imageSize = ViewUtil.changedDpToPx(mContext, ImageDpSize);
		}

		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {
			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
			// used to let the member fetches overlap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				super.execute(params);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			bitmap = getMemory(userAuthId);
			if (bitmap == null) {

				// A cached photo counts as present only when a file named authId plus "done"
				// exists in the disk cache directory.
				File file = new File(imageLoader.getImageLoaderConfig().getDiskCachePath(), userAuthId + "done");
				//  file  해당 경로에 이미지가 있는지 확인. 
				if (file != null && file.exists()) {
					bitmap = ImageUtil.getFileToBitmap(imageLoader.getImageLoaderConfig()
							.getDiskCachePath(), userAuthId, imageSize, imageSize);
					if (bitmap != null)
						return bitmap;

				}

				// 관계 정보가 없거나, 이미지 체크섬이 유효한 경우에만 다운로드한다.
				if (relationMap == null) {
					// Without relation data the download step is skipped and the slot gets a
					// placeholder.
					return null;
				}
				FRelationInfo fRelationInfo = relationMap.getFRelationInfo(userAuthId);
				// A known member whose image checksum is empty or "0" is not downloaded; a member
				// missing from the map is still downloaded.
				if (fRelationInfo != null
						&& (TextUtils.isEmpty(fRelationInfo.getImgCheckSum()) || fRelationInfo
								.getImgCheckSum().equals("0"))) {
					return null;
				}

				String imgUrl = ImageUtil.getDownLoadURL(mContext, "0", userAuthId, "1");
				HttpURLConnection urlConnection = null;
				BufferedInputStream in = null;
				try {
					URL url = new URL(imgUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setDoOutput(false);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Content-type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Connection", "Close");
					in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);

					// 이미지 서버의 코드는 200 이 정상이미지이다.
					int responsCode = urlConnection.getResponseCode();
					// Only a 200 response is decoded; any exception is swallowed and leaves bitmap
					// null, which later shows as a placeholder.
					if (responsCode == HttpURLConnection.HTTP_OK) {
						bitmap = BitmapFactory.decodeStream(in);
					}

				} catch (Exception e) {
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (in != null) {
						try {
							in.close();
						} catch (final IOException e) {
						}
					}
				}

			}

			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread, so writes to imageMap and the completion check happen one
			// at a time.
			imageMap.put(putIndex, result);
			makeGroupThumb();
		}

	}

}
