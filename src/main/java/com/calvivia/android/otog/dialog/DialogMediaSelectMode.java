/*
 * Offers a two-choice picker, movie or image, and reports the choice through an OnMediaSelectMode
 * callback after closing. The stringMode argument only changes the labels: capture wording,
 * gallery wording, or, for any other value, the labels the layout already has.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogMediaSelectMode extends BaseFillDialog {

	/**
	 * Values for the constructor's stringMode argument.
	 */
	public static final int SELECT_CHATROOM_CAPTURE = 0;
	public static final int SELECT_CHATROOM_GALLERY = 1;
	public static final int SELECT_BLOG_UPLOAD = 2;
	
	public interface OnMediaSelectMode {
		void onSelectImage();
		void onSelectMovie();
		void onSelectText();
	}
	
	/**
	 * May be null; clicks then just close the dialog.
	 */
	private OnMediaSelectMode onMediaSelectMode = null;
	
	public DialogMediaSelectMode(Context context, OnMediaSelectMode onMediaSelectMode, int stringMode) {
		super(context, R.layout.dialog_media_select_mode);
		
		
		this.onMediaSelectMode = onMediaSelectMode;
		findViewById(R.id.rl_media_movie).setOnClickListener(onClickListener);
		findViewById(R.id.rl_media_image).setOnClickListener(onClickListener);
		
		// SELECT_BLOG_UPLOAD and any other value match neither case and keep the layout's texts.
		switch(stringMode) {
			case SELECT_CHATROOM_CAPTURE : {
				((TextView)findViewById(R.id.tv_media_movie)).setText(context.getString(R.string.take_video));
				((TextView)findViewById(R.id.tv_media_image)).setText(context.getString(R.string.take_photo));
				break;
			}
			case SELECT_CHATROOM_GALLERY : {
				((TextView)findViewById(R.id.tv_media_movie)).setText(context.getString(R.string.chatting_room_option_btn_send_video));
				((TextView)findViewById(R.id.tv_media_image)).setText(context.getString(R.string.chatting_room_option_btn_send_multi));
				break;
			}
		}
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.rl_media_movie : {
					// The dialog is dismissed before the callback runs, so the handler sees it
					// already closed.
					dismiss();
					
					if (onMediaSelectMode != null) {
						onMediaSelectMode.onSelectMovie();	
					}
					break;
				}
				
				case R.id.rl_media_image : {
					dismiss();

					if (onMediaSelectMode != null) {
						onMediaSelectMode.onSelectImage();	
					}
					break;
				}
					
			}
		}
	};
}
