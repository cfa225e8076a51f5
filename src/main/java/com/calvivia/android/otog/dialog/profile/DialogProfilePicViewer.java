/*
 * Full-screen photo viewer for one user id. It requests the thumbnail first (a placeholder shows
 * if none comes back at once) and, when that load reports completion, requests the original image
 * into the same zoomable view. Loading starts in the constructor, so the dialog can be shown right
 * after it is built.
 */
package com.calvivia.android.otog.dialog.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;
import com.calvivia.android.otog.utils.view.ImageViewZoom;

public class DialogProfilePicViewer extends Dialog implements View.OnClickListener{

	private ImageViewZoom ivPic;
	private Context context;	

	
	public DialogProfilePicViewer(Context context , ImageLoader userThumbLoader , ImageLoader userOriLoader , String myId) {
		super(context, R.style.fill_dialog);
		this.context = context;
		this.userThumbLoader = userThumbLoader;
		this.userOriLoader = userOriLoader;
		
		this.authId = myId;
        // The layout has to be set before init runs, because init looks up its views by id.
        setContentView(R.layout.dialog_profile_photo_viewer);
        
		Window window = getWindow();
		setCanceledOnTouchOutside(true);	
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
	
		// Asks the window manager to blur whatever lies behind this dialog.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		init();			
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_dial_profile_close :
			dismiss();
			break;
		}
	}
	
	private void init(){

		ivPic = (ImageViewZoom) findViewById(R.id.iv_dial_profile_pic);
		findViewById(R.id.btn_dial_profile_close).setOnClickListener(this);		
		
		if(userThumbLoader != null){
			String downloadUrl = ImageUtil.getDownLoadURL(context, "0", authId, "1");//THUMNAIL
			// Thumbnail request with onLoadComplete attached, which is what starts the
			// original-image load. A null return leaves the placeholder showing meanwhile.
			Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl,  0, authId, ivPic, null, onLoadComplete, null);
			if(bitmap == null){
				ivPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
			}
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so these nulls do not overwrite the
	 * loaders and id the constructor assigns.
	 */
	private ImageLoader userThumbLoader = null;
	private ImageLoader userOriLoader = null;
	private String authId;
	
	private ImageLoadingListener onLoadComplete = new ImageLoadingListener(){

		@Override
		public void onLoadingComplete(String loadedImageURL, View v, ProgressBar pb, TextView tvPb, String saveFileName) {
			//쓰레드 다운로드 완료가 되었으므로 ......			
			
			String downloadUrl = ImageUtil.getDownLoadURL(context, "0", authId, "0");
			// The original uses the key authId plus "_ori", distinct from the thumbnail's key
			// authId. It targets the same ivPic and passes no listener, so nothing follows this
			// load.
			userOriLoader.addLoadData(downloadUrl,  0, authId+"_ori", ivPic, null, null, null);
			
		}
			
		@Override      public void onLoadingBitmap(String loadedImageURL, Bitmap bitmap) {   } //데이타가 추가할때       
		@Override      public void onLoadProgress(String url, String path, int progressStatus, int maxSize, ProgressBar pb, TextView tvPb) {   }      
		@Override      public void onLoadingNetWorkError(int status, ProgressBar pb, TextView tvPb) {   }
    	
    };	
	

}
