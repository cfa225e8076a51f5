/*
 * Lets the user rename a group chat and replace or remove its photo, then sends the change to the
 * server. onCreate takes the group id and current name from the launching intent, or from the
 * saved state after recreation, and initLayout fills the editor and shows the current image.
 * Choosing a photo runs camera or gallery, then a crop, and leaves the cropped file in
 * sendPhotoPath. On Next, sendChangeGroupInfo either posts a name-only packet or uploads photo and
 * thumbnail. Either result reaches packetResultHandler, which updates talkSql and relationMap and
 * finishes with the new name. isDelPicture, sendPhotoPath and curImgURI link these steps and are
 * kept in the saved state.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.dialog.DialogThreeSelected;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.MakeGroupThumbUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoaderConfig;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

import java.io.File;
import java.util.UUID;

/**
 * Also handles clicks on the photo area, the Next button and the title bar's left button.
 */
public class ChangeGroupChatEditActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * The caller passes the group id and the current name; the submitted name is returned under
	 * INTENT_RESULT_CHANGE_ROOM_NAME.
	 */
	public static final String INTENT_RECEIVER_ID 		= "INTENT_RECEIVER_ID";
	public static final String INTENT_CHANGE_ROOM_NAME_HINT 	= "INTENT_CHANGE_ROOM_NAME_HINT";
	public static final String INTENT_RESULT_CHANGE_ROOM_NAME 	= "INTENT_RESULT_CHANGE_ROOM_NAME";
	
	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell camera, gallery and
	 * crop results apart.
	 */
	private final int  ACTIVITY_RESULT_TAKE_PHOTO				= 5000;
	private final int  ACTIVITY_RESULT_TAKE_GALLERY				= 5001;
	private final int  ACTIVITY_RESULT_CROP						= 5002;
	
	/**
	 * A message code on packetResultHandler, next to the 1370 code used by the name-only request,
	 * so the two must stay different.
	 */
	private final int  UPLOAD_END								= 5003;

	/**
	 * Temp file URI: the camera writes here and the crop writes its output here.
	 */
	private Uri curImgURI;
	
	/**
	 * Source handed to the crop: the gallery URI, or a MediaStore or file URI built from the
	 * camera file.
	 */
	private Uri mImageCaptureUri;
	
	private RelativeLayout rlGroupPic 			= null;
	private ILImageView ivGroupPic 				= null;
	private TextView tvNameLen 					= null;
	private DrawLengthEditText etName 			= null;
	private Button btnNext 						= null;
	
	private String receiverId 					= null;
	private String gName 						= null;
	private GRelationInfo gInfo 				= null;
	/**
	 * Path of the cropped image, used for the preview.
	 */
	private String photoPath 					= null;
	
	/**
	 * Non-null means Next uploads a new photo; null means only the name (and the delete flag) is
	 * sent.
	 */
	private String sendPhotoPath 				= null;
	private String sendThumbPath 				= null;
	
	
	/**
	 * Set by the delete choice and cleared by a new crop; selects imgDel "1" instead of "2" and
	 * clears the cached image after success.
	 */
	private boolean isDelPicture 				= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_change_groupchat_edit);
		
		// Restored before the intent is read, so a recreated screen keeps the user's pending
		// choices.
		if( savedInstanceState != null ) 	loadSaveInstanceState(savedInstanceState);
		
		LayoutUtil.setTileBar(this, 
				R.layout.title_common, 
				R.id.ll_cm_title_bar_left, true,
				-1,
				R.id.ll_cm_title_bar_right_1, false,
				-1,
				R.id.ll_cm_title_bar_right_2, false,
				-1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.chat_edit_name),
				this);
		
		// The intent is read only on a fresh start; reading it after recreation would overwrite
		// the restored values.
		if( savedInstanceState == null ){
			receiverId = getIntent().getStringExtra(INTENT_RECEIVER_ID);
			gName = getIntent().getStringExtra(INTENT_CHANGE_ROOM_NAME_HINT);
		}
		
		initLayout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// sendThumbPath and gInfo are not saved: the thumbnail is rebuilt on each send and gInfo
		// is re-read in initLayout.
		outState.putBoolean("IS_DEL_PICTURE", isDelPicture);
		outState.putString("STR_NAME", gName);
		outState.putString("STR_GROUP_ID", receiverId);
		outState.putParcelable("CUR_IMG_URI", curImgURI);
		outState.putString("STR_PHOTO_PATH", photoPath);
		outState.putString("STR_SEND_PHOTO_PATH", sendPhotoPath);
	}
	
	private void loadSaveInstanceState( Bundle savedInstanceState ){
		isDelPicture = savedInstanceState.getBoolean("IS_DEL_PICTURE");
		
		gName = savedInstanceState.getString("STR_NAME");
		receiverId = savedInstanceState.getString("STR_GROUP_ID");
		curImgURI = savedInstanceState.getParcelable("CUR_IMG_URI");
		photoPath = savedInstanceState.getString("STR_PHOTO_PATH");
		sendPhotoPath = savedInstanceState.getString("STR_SEND_PHOTO_PATH");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_group_room_photo:
			showSelectPhotoDialog();
			break;
		case R.id.btn_change_group_room_next:
			sendChangeGroupInfo();
			break;
		// Finishing without setResult leaves the caller with a cancelled result.
		case R.id.ll_cm_title_bar_left:
			finish();
			break;
		}
	}
	
	private void initLayout(){
		rlGroupPic 			= (RelativeLayout)findViewById(R.id.rl_change_group_room_photo);
		ivGroupPic 			= (ILImageView)findViewById(R.id.iv_change_group_room_photo);
		tvNameLen 			= (TextView)findViewById(R.id.tv_change_group_room_name_len);
		etName 				= (DrawLengthEditText)findViewById(R.id.et_change_group_room_name);
		btnNext 			= (Button)findViewById(R.id.btn_change_group_room_next);
		
		etName.setDrawTextView(tvNameLen, 20, "/", getResources().getColor(R.color.color_023));
		
		// A null hint becomes "". The watcher is added after setText, so the initial text does not
		// fire it.
		if( TextUtils.isEmpty(gName) )	gName = "";
		etName.setText(gName);
		etName.addTextChangedListener( etWatcher );
		
		rlGroupPic.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// A checksum that is non-empty and not "0" means the group has an uploaded image, which is
		// requested through userThumbLoader. With no image the member composite is drawn, and an
		// unknown group gets the static placeholder.
		gInfo = relationMap.getGRelationInfo(receiverId);
		if( gInfo != null && !TextUtils.isEmpty(gInfo.getImgCheckSum()) && !gInfo.getImgCheckSum().equals("0") ){
			String downloadUrl = ImageUtil.getDownLoadURL(this, "2", receiverId, "1");
			Bitmap bitmap = userThumbLoader.addLoadData(	downloadUrl,
													0,
													receiverId,
													ivGroupPic,
													null,
													null,
													null);
		
			// No bitmap came back at once, so the composite is shown in its place.
			if( bitmap == null )	makeDefaultImg();
		}else if( gInfo != null ){
			makeDefaultImg();
		}else{
			ivGroupPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
		}
	}
	
	private void sendChangeGroupInfo(){
		// The session id comes from the "TALK" prefs, "" if absent.
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		
		// The name is read at send time, so the handler stores exactly what was submitted.
		gName = etName.getText().toString();
		
		// No new photo: a 1370 packet carries the name plus imgDel, "1" when delete was chosen and
		// "2" otherwise; the reply comes back as message 1370.
		if( sendPhotoPath == null ){
			String imgDel 		= "2";
			if( isDelPicture )	imgDel = "1";
			
			String sessionId = spf.getString("SESSION_ID", "");
			
			String data = TalkMakePacket.make1370(sessionId, receiverId, gName, imgDel);
			
			HttpSendTask http1370 = new HttpSendTask( 	getProgressDialLog(),
					packetResultHandler,
					1370, false,
					"POST",
					this,
					2, talkSql );
			http1370.executeTask("http://api1.talk.example:8080/message", "1370", "1370", data, sessionId);
			
		}else{
			// New photo: a 200x200 thumbnail is written to a fixed temp path, and the sizes of
			// both files go into the 3370 packet.
			try{
				sendThumbPath = getTempThumbPath();
				ImageUtil.getIamgeThumbNail(sendPhotoPath, sendThumbPath, packetResultHandler, this, 200, 200);
				
				File photoFile = new File(sendPhotoPath);
				File thumbFile = new File(sendThumbPath);
				
				UUID uuid = UUID.randomUUID();
				// A random UUID without dashes has 32 hex chars; the first 24 are kept, and the
				// same key goes to both the packet and the upload task.
				String ariaKey 			= uuid.toString().replace("-", "").substring(0, 24);

				
				String sessionId = spf.getString("SESSION_ID", "");
				
				byte[] data = TalkMakeFilePacket.makeTcp3370(spf, ariaKey, 	   sessionId, 
																			receiverId, 
																			gName, 
																			String.valueOf(photoFile.length()), 
																			String.valueOf(thumbFile.length()), 
																			0);
				
				// Upload outcomes come back through resultListener.
				TalkFileUploadTask file3370 = new TalkFileUploadTask(getProgressDialLog(), ariaKey, String.valueOf(3370), 3371, data, 
						photoFile, thumbFile, null, 0, null, resultListener, this);
				
				// Any exception here is caught, leaving the screen open with no message.
				file3370.executeTask();
				
				
			}catch( Exception e ){
				
			}
		}
	}
	
	private TalkFileUploadTask.UploadListener resultListener 		= new TalkFileUploadTask.UploadListener(){
		@Override
		public void onUpLoadStart(Object key, String taskKey, long photoSize, long thumbSize) {}

		@Override
		public void onUpLoadProgress(Object key, String taskKey, long size) {}

		// Failure: -2 shows nothing, -10 shows the network message, and any other code is shown
		// raw, e.g. "RetCode : -5".
		@Override
		public void onResultFileUpLoadFail(Object key, String taskKey, String packetId, long retCode) {
			// no message for retCode -2
			if( retCode != -2 ){
				if( retCode == -10 )	Toast.makeText(ChangeGroupChatEditActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
				else 					Toast.makeText(ChangeGroupChatEditActivity.this, "RetCode : " + retCode, Toast.LENGTH_SHORT).show();
			}
		}

		// Success is passed to the handler as UPLOAD_END 500 ms later, so database updates and
		// finish run on the main thread.
		@Override
		public void onResultFileUpLoad(Object key, String packetId, TalkFileUploadParse parser) {
			packetResultHandler.sendEmptyMessageDelayed(UPLOAD_END, 500);
		}
	};
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler packetResultHandler 	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = null;
			
			switch( msg.what ){
			case 1370 :		// group info change result
				// The task posts a Bundle; a reply with no MSG_BODY_DATA or an unparsable body
				// gets the plain network dialog.
				data = (Bundle)msg.obj;
				
				if( data.containsKey("MSG_BODY_DATA") ){
					String bodyData 	= data.getString("MSG_BODY_DATA");
					TalkNewParseBase parse = new TalkNewParseBase();
					if( parse.parse(bodyData) ){
						
						// A positive retCode is success: the room name, the stored group name and
						// the in-memory entry are updated. The result is still returned if any of
						// these throw.
						if( parse.retCode > 0 ){
							try{
								talkSql.getExecuteChatRoom().updateChatRoomName(true, receiverId, 1, gName);
								talkSql.getExecuteGRelation().updateGroupName(true, receiverId, gName);
								relationMap.getGRelationInfo(receiverId).setGroupName(gName);
								
								// The server was asked to remove the image, so cached copies are
								// cleared and the checksum is set to "0".
								if( isDelPicture ){
									deleteGroupImg(true);
								}
								
							}catch( Exception e ){
								
							}
							
							Intent resultIntent = new Intent();
							resultIntent.putExtra(INTENT_RESULT_CHANGE_ROOM_NAME, gName);
							setResult(RESULT_OK, resultIntent);
							finish();
						}else{
							// Shows the code, e.g. retCode -3 gives "(1082:-3)".
							LayoutUtil.showDefaultDialog(ChangeGroupChatEditActivity.this, 
									getString(R.string.cm_cmt_check_network) + "(" + 1082 + ":" + parse.retCode + ")", 
									getString(R.string.cm_ok_btn), null, true, null, null);
						}
					}else{
						LayoutUtil.showDefaultDialog(ChangeGroupChatEditActivity.this, 
								getString(R.string.cm_cmt_check_network), 
								getString(R.string.cm_ok_btn), null, true, null, null);
					}
				}else{
					LayoutUtil.showDefaultDialog(ChangeGroupChatEditActivity.this, 
							getString(R.string.cm_cmt_check_network), 
							getString(R.string.cm_ok_btn), null, true, null, null);
				}
				break;
				
				
			case UPLOAD_END:
				try{
					// With false the checksum becomes "99", not "0", so initLayout treats the
					// group as having an image and requests it again instead of using the deleted
					// cache.
					deleteGroupImg(false);
					
					talkSql.getExecuteChatRoom().updateChatRoomName(true, receiverId, 1, gName);
					talkSql.getExecuteGRelation().updateGroupName(true, receiverId, gName);
					relationMap.getGRelationInfo(receiverId).setGroupName(gName);
				}catch( Exception e ){
					
				}
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra(INTENT_RESULT_CHANGE_ROOM_NAME, gName);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Evicts the group's image from both memory loaders, then deletes four variants (id,
	 * id+"done", id+"_ori", id+"_ori"+"done") in two disk caches. The new checksum is then stored
	 * in the database and in relationMap.
	 */
	private void deleteGroupImg( boolean isDel ){
		userThumbLoader.popMemory(receiverId, false);
		bigImageLoader.popMemory(receiverId, false);
		
		
		String cacheDir = FileIOUtil.getDefaultDiskCachePath(this, "friend");
		FileIOUtil.deleteFile(cacheDir, receiverId);
		FileIOUtil.deleteFile(cacheDir, receiverId + "done");
		FileIOUtil.deleteFile(cacheDir, receiverId + "_ori");
		FileIOUtil.deleteFile(cacheDir, receiverId + "_ori" + "done");
		
		ImageLoaderConfig config = new ImageLoaderConfig();
		config.fillEmptyValuesWithDefault(this);
		String oriPath = config.getDiskCachePath();
		FileIOUtil.deleteFile(oriPath, receiverId);
		FileIOUtil.deleteFile(oriPath, receiverId + "done");
		FileIOUtil.deleteFile(oriPath, receiverId + "_ori");
		FileIOUtil.deleteFile(oriPath, receiverId + "_ori" + "done");
		
		String sum = "99";
		if( isDel )		sum = "0";
		
		talkSql.getExecuteGRelation().updateCheckSum(true, receiverId, sum);
		relationMap.getGRelationInfo(receiverId).setImgCheckSum(sum);
	}
	
	private DialogThreeSelected.OnThreeSelected onSelectListener 	= new DialogThreeSelected.OnThreeSelected(){
		@Override
		public void onSelect1(Object key, int ikey) {
			//사진촬영
			takePhoto();
		}

		@Override
		public void onSelect2(Object key, int ikey) {
			//갤러리
			takeAlbum();
		}

		@Override
		public void onSelect3(Object key, int ikey) {
			// Delete: dropping any pending upload sends Next down the 1370 path with imgDel "1";
			// the preview reverts to the composite.
			isDelPicture 	= true;
			
			sendPhotoPath = null;
			makeDefaultImg();
		}
	};
	
	
	/**
	 * Decodes the crop at 150x150 and masks it; an empty path or a failed decode falls back to the
	 * composite.
	 */
	private void basePhoto(){
		if( !TextUtils.isEmpty(photoPath) ){
			Bitmap res = ImageUtil.getFileToBitmap(photoPath, 150, 150);
			if( res != null )  	ivGroupPic.setImageBitmap(ImageUtil.getMaskedBitmap(getResources(), res, true));
			else 				makeDefaultImg();
		}else{
			makeDefaultImg();
		}
	}
	
	private void makeDefaultImg(){
		// Without group info there are no members to compose from, so the static placeholder is
		// used.
		if( gInfo == null ){
			ivGroupPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			return;
		}
		// The composite is built from the sorted member list and drawn into ivGroupPic.
		new MakeGroupThumbUtil(this, ivGroupPic, gInfo.getSortGroupUsers(this),	userThumbLoader, true, relationMap,
				-1);
	}
	
	private void showSelectPhotoDialog(){
		DialogThreeSelected dtsDialog = new DialogThreeSelected(this, null, onSelectListener,
				R.drawable.cm_ico_camera_2, R.drawable.cm_ico_gallery_2, R.drawable.cm_ico_delete_2,
				getString(R.string.cm_camera), getString(R.string.cm_album), getString(R.string.cm_delete_btn));
		dtsDialog.show();
	}
	
	private void takePhoto(){
		isLockEnable = false;
		
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The camera writes to a new timestamped temp file; the crop later writes its output to
		// the same URI.
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_PHOTO);
	}
	
	private void takeAlbum(){
		isLockEnable = false;
		
		// For the gallery, curImgURI only serves as the crop's output target.
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_GALLERY);
	}
	
	private String getTempPhotoPath(){
		String path = FileIOUtil.getDefaultDiskCachePath(this, 
				"/temp" );
		File temp;
		
		// The millisecond time is appended to the cache path with no separator added, e.g.
		// ".../temp" + "12345".
		temp = new File( path + System.currentTimeMillis() );
		
		if(temp.getParentFile().exists() == false){
			temp.getParentFile().mkdirs();
		}
		
		return temp.getAbsolutePath();
	}
	
	private String getTempThumbPath(){
		String path = FileIOUtil.getDefaultDiskCachePath(this, 
				"/temp" );
		File temp;
		
		// The fixed name means each send overwrites the same thumbnail file.
		temp = new File( path + "GroupTempThumb");
		
		if(temp.getParentFile().exists() == false){
			temp.getParentFile().mkdirs();
		}
		
		return temp.getAbsolutePath();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop returns early and leaves the previous choice in place.
		if( resultCode != RESULT_OK	 )	return;
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// true when the gallery already gave the source uri
		boolean isTrue 			= false;
		
		
		// Camera and gallery results fall through to the crop setup below; the crop result ends
		// the flow.
		switch( requestCode ){
		case ACTIVITY_RESULT_TAKE_PHOTO :
			
			break;
		case ACTIVITY_RESULT_TAKE_GALLERY :
			mImageCaptureUri = data.getData();
			
			isTrue = true;
			
			break;
		case ACTIVITY_RESULT_CROP :
			// The crop output at curImgURI becomes both the preview and the file to upload, and
			// cancels any earlier delete choice.
			if( curImgURI == null ) curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
			
			photoPath			= curImgURI.getPath();
			
			sendPhotoPath		= curImgURI.getPath();
			
			
			
			isDelPicture 		= false;
			
			basePhoto();
			
			SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
			// When a lock password is set, IS_BACKGROUND is reset in the "COMMON" prefs.
			if( !spf.getString("LOCK_PASSWORD", "").equals("") ) 	spf.edit().putBoolean("IS_BACKGROUND", false).commit();
			
			return;
		default:
			return;
		}
		
		try{
			
			// Camera result: the bitmap is recycled at once. With external storage mounted, the
			// file is inserted into MediaStore and that URI is cropped; otherwise the file URI
			// itself is used.
			if( !isTrue ){
				if( curImgURI == null ) curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
				
				Bitmap b = ImageUtil.safeDecodeBitmapFile(this, curImgURI.getPath(), curImgURI.getPath(), packetResultHandler);
				if( b != null )	b.recycle();
				
				if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
					File f = new File( curImgURI.getPath() );
					mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
				}else{
					mImageCaptureUri = curImgURI;
				}
			}
			
			// Requests a 1:1 crop written to curImgURI; it returns as ACTIVITY_RESULT_CROP.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			startActivityForResult(intent, ACTIVITY_RESULT_CROP);
		}catch( Exception e ){
			Toast.makeText(this, "Failed to load the photo.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private TextWatcher etWatcher 		= new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed length: a name of only spaces deactivates Next by removing its click
			// listener.
			if( etName.getText().toString().trim().length() > 0 ){
				ViewUtil.activateButtonBackGround(ChangeGroupChatEditActivity.this, btnNext, null);
				btnNext.setOnClickListener(ChangeGroupChatEditActivity.this);
			}else{
				ViewUtil.deactivateButtonBackGround(ChangeGroupChatEditActivity.this, btnNext, null);
				btnNext.setOnClickListener(null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	
	
}
