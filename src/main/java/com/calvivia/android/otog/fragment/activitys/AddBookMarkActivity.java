/*
 * Lets the user create or edit the bookmark stored at one slot: a name, a country, a phone number
 * and an optional photo. onCreate reads the slot index and contact ids from the launching intent,
 * loads any stored item through oldSql.oldShortCut and has initLayout fill the form, then
 * reapplies restored state over it. Photos come from the camera or the gallery and go through a
 * square crop into one temp file, which basePhoto decodes into saveBm. Contacts and countries come
 * back through onActivityResult. saveBookMark checks the form, copies saveBm into private storage,
 * then inserts or updates the row depending on isNew.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogSelected;
import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomScrollViewEx;

import java.io.File;
import java.io.FileOutputStream;

public class AddBookMarkActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery, crop, country picker
	 * and contact picker results apart; they only need to be distinct from each other.
	 */
	private final int ACTIVITY_RESULT_TAKE_PHOTO = 5000;
	private final int ACTIVITY_RESULT_TAKE_GALLERY = 5001;
	private final int ACTIVITY_RESULT_CROP = 5002;
	private final int RESULT_LOCATION_COUNTRY_SELECT = 1001;
	private final int RESULT_CONTACT_SELECT_SHORT_CUT = 1002;
	private PullToZoomScrollViewEx pzsvView = null;
	private ILImageView ivPic = null;
	private DrawLengthEditText etName = null;
	private TextView tvNameLength = null;
	private LinearLayout llSelectCountry = null;
	private LinearLayout llNoneSelect = null;
	private LinearLayout llSelect = null;
	private ImageView ivSelFlag = null;
	private TextView tvSelName = null;
	private EditText etPhoneNumber = null;
	private Button btnGetContact = null;
	private Button btnCancel = null;
	private Button btnApply = null;

	private OldSqlWrapper oldSql = null;
	/**
	 * Stays true unless initLayout finds a stored item for position; saveBookMark uses it to
	 * choose between insertDB and updateDB.
	 */
	private boolean isNew = true;
	/**
	 * Slot index of the bookmark, used both for the database lookup and to name the saved picture
	 * file.
	 */
	private int position = 0;
	/**
	 * Path of the picture currently chosen for the bookmark: the stored path when editing, the
	 * temp crop file after a new pick, or empty after a contact was picked.
	 */
	private String photoPath = "";
	/**
	 * Holds the previous photoPath after a contact is picked, so saveBookMark can delete that file
	 * when no new picture replaces it.
	 */
	private String tempPhotoPath = "";
	/**
	 * Decoded copy of the cropped picture; it is non-null only after basePhoto succeeded, and
	 * saveBookMark writes it out only in that case.
	 */
	private Bitmap saveBm = null;
	private CountryItem selectLocCountryItem;
	/**
	 * strName and strNumber carry the form text across pause, recreation and the contact picker;
	 * onResume copies them back into the fields.
	 */
	private String strName;
	private String strNumber;
	private String strUniqueId;
	private Handler mHandler = new Handler();
	private String authId = null;
	private int contactId = -1;
	/**
	 * Extra keys read from the contact picker's result in onActivityResult.
	 */
	public static final String INTENT_CONTACT_AUTH_ID = "INTENT_CONTACT_AUTH_ID";
	public static final String INTENT_CONTACT_CONTACT_ID = "INTENT_CONTACT_CONTACT_ID";
	public static final String INTENT_CONTACT_NAME = "INTENT_CONTACT_NAME";
	public static final String INTENT_CONTACT_NUMBER = "INTENT_CONTACT_NUMBER";
	public static final String INTENT_CONTACT_UID = "INTENT_CONTACT_UID";
	private Uri mImageCaptureUri;
	/**
	 * Target file for camera and crop output; it is not part of the saved state, so the crop
	 * result falls back to getTempPhotoPath when it is null.
	 */
	private Uri curImgURI;

	/**
	 * Maps the two dialog choices built in onClick: the first (camera label) starts a capture, the
	 * second (album label) opens the gallery.
	 */
	private DialogSelected.OnSelected onSelectListener = new DialogSelected.OnSelected() {

		@Override
		public void onSelect2(Object nothing, int position) {
			takeAlbum();
		}

		@Override
		public void onSelect1(Object nothing, int position) {
			takePhoto();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 액션바 넘기기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_book_mark);
		// Restoring here, before the item is loaded, brings back position, authId and contactId,
		// so the same stored item is looked up after recreation.
		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		}
		if (savedInstanceState == null) {
			// process Intent info
			position = getIntent().getIntExtra("Position", 0);
			authId = getIntent().getStringExtra("AuthId");
			contactId = getIntent().getIntExtra("ContactId", -1);
		}
		OTOGlobalApplication otoApp = (OTOGlobalApplication) getApplication();
		oldSql = otoApp.oldSql;
		// Returns null when the slot has no stored item, which leaves the form blank and isNew
		// true.
		BookmarkItem shortCutItem = oldSql.oldShortCut.getBookMarkItemfromPositon(position);
		if (shortCutItem != null) {
			// The ids passed by the caller are attached so setUserPic can fall back to the friend
			// or contact picture when the item has no photo of its own.
			shortCutItem.setAuthId(authId);
			shortCutItem.setContactId(contactId);
		}
		initLayout(shortCutItem);
		if (savedInstanceState != null) {
			// initLayout fills the fields from the stored item, so the restored choices are applied again.
			loadSaveInstanceState(savedInstanceState);
			if (strUniqueId != null) {
				selectLocCountryItem = cUtil.countryIdTable.get(strUniqueId);
			}
			setCountryInfo(selectLocCountryItem, ivSelFlag, tvSelName);
			// The bitmap is not kept in the bundle, so when the chosen picture is the temp crop
			// file it is decoded again to restore saveBm and the preview.
			if (!TextUtils.isEmpty(photoPath) && photoPath.equals(getTempPhotoPath())) {
				basePhoto();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(strName)) {
			etName.setText(strName);
		}
		if (!TextUtils.isEmpty(strNumber)) {
			etPhoneNumber.setText(strNumber);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only non-empty text is kept, so a field the user emptied does not clear the last saved
		// value and onResume will show that value again.
		if (!TextUtils.isEmpty(etName.getText().toString())) {
			strName = etName.getText().toString();
		}
		if (!TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
			strNumber = etPhoneNumber.getText().toString();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("STR_NAME", strName);
		outState.putString("STR_P_NUM", strNumber);
		outState.putString("STR_UNIQUE_ID", strUniqueId);
		outState.putBoolean("IS_NEW", isNew);
		outState.putInt("POSITION", position);
		outState.putString("PHOTO_PATH", photoPath);
		outState.putString("TEMP_PHOTO_PATH", tempPhotoPath);
		outState.putString("AUTH_ID", authId);
		outState.putInt("CONTACT_ID", contactId);
	}

	private void loadSaveInstanceState(Bundle data) {
		// Missing keys give null strings, false/0 defaults are replaced with true for IS_NEW, 0
		// for POSITION and -1 for CONTACT_ID, matching the field defaults.
		strName = data.getString("STR_NAME");
		strNumber = data.getString("STR_P_NUM");
		strUniqueId = data.getString("STR_UNIQUE_ID");
		isNew = data.getBoolean("IS_NEW", true);
		position = data.getInt("POSITION", 0);
		photoPath = data.getString("PHOTO_PATH");
		tempPhotoPath = data.getString("TEMP_PHOTO_PATH");
		authId = data.getString("AUTH_ID");
		contactId = data.getInt("CONTACT_ID", -1);
	}

	/**
	 * Builds the pull-to-zoom page from three inflated views, with the picture in the zoom view
	 * and the form in the content view, then fills the form from shortCutItem when one exists.
	 */
	private void initLayout(BookmarkItem shortCutItem) {
		pzsvView = (PullToZoomScrollViewEx) findViewById(R.id.pzsv_view);
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_profile_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.activity_profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_add_book_mark_content, null, false);

		ivPic = (ILImageView) zoomView.findViewById(R.id.iv_profile_pic);
		ivPic.setOnClickListener(this);

		pzsvView.setHeaderView(headView);
		pzsvView.setZoomView(zoomView);
		pzsvView.setScrollContentView(contentView);
		View v = headView.findViewById(R.id.ll_profile_back);
		v.setOnClickListener(this);
		headView.findViewById(R.id.rl_profile_name).setVisibility(View.GONE);
		setUserPic(ivPic, shortCutItem);
		etName = (DrawLengthEditText) contentView.findViewById(R.id.et_add_scut_name);
		tvNameLength = (TextView) contentView.findViewById(R.id.tv_add_scut_name_length);
		llSelectCountry = (LinearLayout) contentView.findViewById(R.id.ll_add_scut_select_country);
		llNoneSelect = (LinearLayout) contentView.findViewById(R.id.ll_add_scut_select_country_pre);
		llSelect = (LinearLayout) contentView.findViewById(R.id.ll_add_scut_select_country_aft);
		ivSelFlag = (ImageView) contentView.findViewById(R.id.iv_add_scut_select_country_flag);
		tvSelName = (TextView) contentView.findViewById(R.id.tv_add_scut_select_country_name);
		etPhoneNumber = (EditText) contentView.findViewById(R.id.et_add_scut_phone_num);
		btnGetContact = (Button) contentView.findViewById(R.id.btn_add_scut_get_contact);
		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnApply = (Button) findViewById(R.id.btn_common_bottom_right);
		// Links the name field to its length label with a limit of 20 and "/" as the separator.
		etName.setDrawTextView(tvNameLength, 20, "/", this.getResources().getColor(R.color.color_023));
		llNoneSelect.setVisibility(View.VISIBLE);
		llSelect.setVisibility(View.GONE);
		llSelectCountry.setOnClickListener(this);
		btnGetContact.setOnClickListener(this);

		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnApply.setText(getString(R.string.cm_apply_btn));

		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		if (shortCutItem != null) {
			isNew = false;
			etName.setText(shortCutItem.getName());
			etPhoneNumber.setText(shortCutItem.getNumber());
			strUniqueId = shortCutItem.getC_id();
			photoPath = shortCutItem.getPhotoPath();
			// The stored country id is turned back into a CountryItem; an unknown id gives null,
			// which setCountryInfo shows as no selection.
			selectLocCountryItem = cUtil.countryIdTable.get(strUniqueId);
			setCountryInfo(selectLocCountryItem, ivSelFlag, tvSelName);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Gives the header a 16:9 box across the screen width; for example a width of 1080 gives a
		// height of 9 × 67.5 = 607.5, truncated to 607.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
		pzsvView.setHeaderLayoutParams(localObject);

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.iv_profile_pic:

			DialogSelected selectDlg = new DialogSelected(AddBookMarkActivity.this, null, onSelectListener, -1, -1,
					getString(R.string.cm_camera), getString(R.string.cm_album));
			selectDlg.show();
			break;
		case R.id.ll_add_scut_select_country:
			i = new Intent(AddBookMarkActivity.this, ServiceCountrySelectActivity.class);
			i.putExtra("EXTRA_HOME_VISIBLE", false);
			i.putExtra("IS_RATE", false);
			startActivityForResult(i, RESULT_LOCATION_COUNTRY_SELECT);
			break;
		case R.id.btn_add_scut_get_contact:
			i = new Intent(AddBookMarkActivity.this, ContactSelect.class);
			i.putExtra("IS_SHORT_CUT", true);
			startActivityForResult(i, RESULT_CONTACT_SELECT_SHORT_CUT);
			break;
		// Back and cancel both close the screen without writing anything.
		case R.id.ll_profile_back:
		case R.id.btn_common_bottom_left:
			finish();
			break;
		case R.id.btn_common_bottom_right:
			saveBookMark();
			break;
		default:
			break;
		}
	}

	/**
	 * Always returns the same file name, so each new capture or crop overwrites the previous temp
	 * picture; missing parent directories are created first.
	 */
	private String getTempPhotoPath() {
		String fileName = FileIOUtil.getDefaultDiskCachePath(this, "/temp")
				+ "take_pick_com_calvivia_android_oto.jpg";
		File f = new File(fileName);
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		return f.getAbsolutePath();
	}

	private void takeAlbum() {
		// isLockEnable is set to false before leaving for the gallery or camera.
		isLockEnable = false;
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_GALLERY);
	}

	private void takePhoto() {
		isLockEnable = false;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
		// The capture is written to curImgURI, the temp file, where the TAKE_PHOTO result reads it
		// back.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_PHOTO);
	}

	private void basePhoto() {
		if (!TextUtils.isEmpty(photoPath)) {
			// Decodes the picture at a 300 by 300 request; if decoding fails the placeholder is
			// shown and saveBm stays null, so saveBookMark will not copy it.
			saveBm = ImageUtil.getFileToBitmap(photoPath, 300, 300);
			if (saveBm != null) {
				ivPic.setImageBitmap(saveBm);
			} else {
				ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
			}
			// The cropped temp file is kept until saveBookMark has written saveBm to private
			// storage.
		} else {
			ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
		}
	}

	private void savePhoto() {
		// For position 3 this writes "BM_3_.png" in the app's private files directory; photoPath
		// then becomes that file's absolute path.
		String filePath = "BM_" + position + "_.png";
		try {
			FileOutputStream fos = this.openFileOutput(filePath, MODE_PRIVATE);
			if (fos != null) {
				saveBm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			}
			photoPath = this.getFileStreamPath(filePath).toString();
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	private void saveBookMark() {
		// Checks run in the order name, country, number, and the first missing one shows its
		// dialog and keeps the screen open; the text is saved untrimmed.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			LayoutUtil.showDefaultDialog(this, getString(R.string.ask_entry_name_input_msg),
					getString(R.string.cm_ok_btn), null, true, null, null);
			return;
		} else if (selectLocCountryItem == null) {
			LayoutUtil.showDefaultDialog(this, getString(R.string.select_country), getString(R.string.cm_ok_btn), null,
					true, null, null);
			return;
		} else if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
			LayoutUtil.showDefaultDialog(this, getString(R.string.cm_input_phone_num), getString(R.string.cm_ok_btn),
					null, true, null, null);
			return;
		}
		// A path equal to the string "Null" counts as no photo, the same rule setUserPic applies.
		if (!TextUtils.isEmpty(photoPath) && !photoPath.equals("Null") && saveBm != null) {
			String cropPath = photoPath;
			savePhoto();
			// An unchanged path means savePhoto did not finish, so nothing is written, the crop
			// file is kept and the screen stays open.
			if (cropPath.equals(photoPath)) {
				return;
			}
			new File(cropPath).delete();
		} else if (!TextUtils.isEmpty(tempPhotoPath)) {
			File f = new File(tempPhotoPath);
			if (f.exists()) {
				f.delete();
			}
		}
		if (isNew) {
			oldSql.oldShortCut.insertDB(position, strUniqueId, etName.getText().toString(), etPhoneNumber.getText()
					.toString(), photoPath);
		} else {
			oldSql.oldShortCut.updateDB(position, strUniqueId, etName.getText().toString(), etPhoneNumber.getText()
					.toString(), photoPath);
		}
		finish();
	}

	/**
	 * Switches between the empty and the selected country rows; for a country code of 82 the label
	 * reads "+82".
	 */
	private void setCountryInfo(CountryItem item, ImageView ivCountryFlag, TextView tvCountryName) {
		if (item == null) {
			llNoneSelect.setVisibility(View.VISIBLE);
			llSelect.setVisibility(View.GONE);
		} else {
			llNoneSelect.setVisibility(View.GONE);
			llSelect.setVisibility(View.VISIBLE);
			ivCountryFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvCountryName.setText("+" + item.strCountryCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from every picker are ignored, leaving the current form as
		// it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent intent = null;
		switch (requestCode) {
		case RESULT_LOCATION_COUNTRY_SELECT:
			strUniqueId = data.getStringExtra("COUNTRY_ID");
			selectLocCountryItem = cUtil.countryIdTable.get(strUniqueId);
			setCountryInfo(selectLocCountryItem, ivSelFlag, tvSelName);
			break;
		case RESULT_CONTACT_SELECT_SHORT_CUT:
			// These locals shadow the fields, so the activity's authId and contactId stay as
			// received from the intent; they are used only to pick the preview picture.
			String authId = data.getStringExtra(AddBookMarkActivity.INTENT_CONTACT_AUTH_ID);
			int contactId = data.getIntExtra(AddBookMarkActivity.INTENT_CONTACT_CONTACT_ID, -1);
			strName = data.getStringExtra(AddBookMarkActivity.INTENT_CONTACT_NAME);
			strNumber = data.getStringExtra(AddBookMarkActivity.INTENT_CONTACT_NUMBER);
			strUniqueId = data.getStringExtra(AddBookMarkActivity.INTENT_CONTACT_UID);
			selectLocCountryItem = cUtil.countryIdTable.get(strUniqueId);
			setCountryInfo(selectLocCountryItem, ivSelFlag, tvSelName);
			// With neither an auth id nor a contact id there is no picture to look up, so the
			// placeholder is shown.
			if (TextUtils.isEmpty(authId) && contactId == -1) {
				ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
			} else {
				BookmarkItem info = new BookmarkItem();
				info.setAuthId(authId);
				info.setContactId(contactId);
				info.setName(strName);
				info.setNumber(strNumber);
				info.setC_id(strUniqueId);
				setUserPic(ivPic, info);
			}
			// The chosen photo is dropped in favour of the contact's picture; saveBookMark deletes
			// the old file through tempPhotoPath.
			tempPhotoPath = photoPath;
			photoPath = "";
			break;
		case ACTIVITY_RESULT_TAKE_PHOTO:
			try {
				if (curImgURI == null) {
					curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
				}
				// The decoded bitmap itself is not used and is recycled right away.
				Bitmap bitmap = ImageUtil.safeDecodeBitmapFile(this, curImgURI.getPath(), curImgURI.getPath(), mHandler);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// register the shot in the gallery only when external storage is available
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File f = new File(curImgURI.getPath());
					String url = android.provider.MediaStore.Images.Media.insertImage(getContentResolver(),
							f.getAbsolutePath(), null, null);
					// The crop request gets a content URI from the media store when external
					// storage is mounted, and the plain file URI otherwise.
					mImageCaptureUri = Uri.parse(url);
				} else {
					mImageCaptureUri = curImgURI;
				}
				intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");
				// Crop output goes back to the temp file with a 1:1 aspect ratio, which the CROP
				// result then reads.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				startActivityForResult(intent, ACTIVITY_RESULT_CROP);
			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
			break;
		case ACTIVITY_RESULT_TAKE_GALLERY:
			mImageCaptureUri = data.getData();
			try {
				intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");
				// curImgURI was set to the temp file by takeAlbum, so the gallery crop lands in
				// the same file as a camera crop.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				startActivityForResult(intent, ACTIVITY_RESULT_CROP);
			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
			break;
		case ACTIVITY_RESULT_CROP:
			if (curImgURI == null) {
				curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
			}
			// Only after a crop does photoPath point at the temp file; basePhoto then loads it
			// into saveBm and the preview.
			photoPath = curImgURI.getPath();
			basePhoto();
			SharedPreferences spf = getSharedPreferences("COMMON", 0);
			// When a LOCK_PASSWORD is stored, IS_BACKGROUND is reset to false once the picker flow
			// has returned.
			if (!spf.getString("LOCK_PASSWORD", "").equals("")) {
				spf.edit().putBoolean("IS_BACKGROUND", false).commit();
			}
			break;
		}
	}

	/**
	 * Picks the picture source in this order: none, the item's own photo file, the friend record
	 * found through the auth id, then the contact id, and shows the placeholder whenever a step
	 * has nothing to give.
	 */
	private void setUserPic(ILImageView ivPhoto, BookmarkItem info) {
		if (info == null) {
			ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
		} else if (!TextUtils.isEmpty(info.getPhotoPath()) && !info.getPhotoPath().equals("Null")) {
			Bitmap bm = BitmapFactory.decodeFile(info.getPhotoPath());
			ivPhoto.setImageBitmap(bm);
		} else if (!TextUtils.isEmpty(info.getAuthId()) && relationMap != null) {
			FRelationInfo fInfo = relationMap.getFRelationInfo(info.getAuthId());
			if (bigImageLoader != null && fInfo != null) {
				// A checksum that is empty or "0" means no uploaded picture, so the contact
				// picture is tried next.
				if (!TextUtils.isEmpty(fInfo.getImgCheckSum()) && !"0".equals(fInfo.getImgCheckSum())) {
					String downloadUrl = ImageUtil.getDownLoadURL(this, "0", fInfo.getAuthId(), "0");
					Bitmap bitmap = bigImageLoader.addLoadData(downloadUrl, 0, fInfo.getAuthId(), ivPhoto, null, null,
							null);
					if (bitmap == null) {
						ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
					}
				} else if (fInfo.getContactId() != -1) {
					// Contact pictures are requested with type 2 and the key "contact_<id>", for
					// example "contact_42" for id 42.
					Bitmap bitmap = bigImageLoader.addLoadData("" + fInfo.getContactId(), 2,
							"contact_" + fInfo.getContactId(), ivPhoto, null, null, null);
					if (bitmap != null) {
						ivPhoto.setImageBitmap(bitmap);
					} else {
						ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
					}
				} else {
					// Any earlier load for this view is cancelled so it cannot replace the
					// placeholder later.
					bigImageLoader.cancelBeforeLoad(ivPhoto);
					ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
				}
			} else {
				ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
			}
		} else {
			// Reached when there is no own photo and either no auth id or no relationMap; only the
			// item's contact id is tried.
			if (bigImageLoader != null) {
				if (info.getContactId() != -1) {
					Bitmap bitmap = null;
					bitmap = bigImageLoader.addLoadData("" + info.getContactId(), 2,
							"contact_" + info.getContactId(), ivPhoto, null, null, null);
					if (bitmap != null) {
						ivPhoto.setImageBitmap(bitmap);
					} else {
						ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
					}
				} else {
					bigImageLoader.cancelBeforeLoad(ivPhoto);
					ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
				}
			} else {
				ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_600);
			}
		}
	}
}
