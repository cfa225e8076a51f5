/*
 * Shows a borderless, non-dimming Dialog beside a target view and toggles it from the target's
 * clicks or from openPopup. The constructor used fixes the mode: no sizes, width only, or width
 * and height. Before each show, setLocation combines that mode with the direction, the target's
 * location and size, and the status bar height to set the dialog window's position and size.
 * Target geometry is measured after layout by a posted runnable and again on each click or
 * openPopup call. Cancelling the dialog reports onCloseEvent to the registered listener.
 */
package com.calvivia.android.otog.utils.ovpopup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 
 * OVPopUp.java
 * Pop up dialog shown next to a target view.
 */
public class OVPopUp {

	
	private Context mContext			= null;
	private View mTargetView 			= null;
	private View mActionView 			= null;
	private ActionDialog mActionDialog 	= null;
	private Window mWindow				= null;
	/**
	 * Holds one of the MODE_ constants, fixed by the constructor used; it decides which sizes
	 * setLocation applies.
	 */
	private int popUpMode				= 0;
	
	
	/**
	 * The values are consecutive, so setDirectionOption can validate a direction with a single
	 * range check.
	 */
	public final static int DIRECTION_TOP_LEFT 		= 800100;
	public final static int DIRECTION_TOP_RIGHT		= 800101;
	public final static int DIRECTION_BOTTOM_LEFT	= 800102;
	public final static int DIRECTION_BOTTOM_RIGHT	= 800103;
	public final static int DIRECTION_LEFT_TOP		= 800104;
	public final static int DIRECTION_LEFT_BOTTOM	= 800105;
	public final static int DIRECTION_RIGHT_TOP		= 800106;
	public final static int DIRECTION_RIGHT_BOTTOM	= 800107;
	
	
	private final static int MODE_NOT_SIZE			= 810000;
	private final static int MODE_WIDTH_SIZE		= 810001;				
	private final static int MODE_ACT_SIZE			= 810002;
	
	
	
	/**
	 * The target's screen position and size, refreshed before each show; statusBarHeight is
	 * subtracted from the screen Y in every placement.
	 */
	private int[] locationTarget		= new int[2];
	private int widthTarget 			= 0;
	private int heightTarget			= 0;
	private int widthAction				= 0;
	private int heightAction			= 0;
	private int statusBarHeight			= 0;
	/**
	 * Stays 0 until a valid direction is set; CalculateLocation treats 0 as its default, below the
	 * target and left-aligned.
	 */
	private int showDirecFlag			= 0;
	/**
	 * -1 means the dialog keeps its default window animation.
	 */
	private int showAnimRes				= -1;
	/**
	 * Gates only the target's click handler; isShowing() reports the dialog's actual state.
	 */
	private boolean isShowing			= true;
	private boolean isFullView			= false;
	
	
	public void setTargetView(View target){
		this.mTargetView = target;
	}
	
	/**
	 * In MODE_NOT_SIZE this returns false and leaves the direction unchanged; otherwise an
	 * out-of-range value resets the direction to 0 and returns false.
	 */
	public boolean setDirectionOption(int direction){
		
		boolean isSuccess = false;
		
		if( this.popUpMode != MODE_NOT_SIZE ){
			
			if(   direction >= OVPopUp.DIRECTION_TOP_LEFT 
				&& direction <= OVPopUp.DIRECTION_RIGHT_BOTTOM ){
				this.showDirecFlag = direction;
				isSuccess = true;
				
			}else{
				this.showDirecFlag = 0;
			}
			
		}
		
		return isSuccess;
	}
	
	public void setPopUpAnimation(int styleRes){
		this.showAnimRes = styleRes;
	}
	
	/**
	 * The new width is applied at the next setLocation, that is, the next open.
	 */
	public void changeActionViewWidth(int width){
		this.widthAction = width;
	}
	
	public void changeActionViewHeight(int height){
		this.heightAction = height;
	}
	
	
	/**
	 * Uses cancel rather than dismiss, so the cancel listener still fires onCloseEvent.
	 */
	public void popupClose(){
		if( mActionDialog != null )  mActionDialog.cancel();
	}
	
	public boolean isShowing(){
		return mActionDialog == null ? false : mActionDialog.isShowing();
	}
	
	/**
	 * Takes effect only when the status bar height is next measured, which happens in the posted
	 * runnable or when openPopup creates a new dialog.
	 */
	public void setFullView(){
		this.isFullView = true;
	}
	
	
	
	/**
	 * Constructor
	 * Pop up open mode : MODE_ACT_SIZE
	 * @param context			context
	 * @param targetView		pop up button target view 
	 * @param actionView		pop up action view
	 * @param aViewWidth		action view width size 
	 * @param aViewHeight		action view height size
	 * @param curWindow			current activity window
	 */
	public OVPopUp(Context context, View targetView, View actionView , int aViewWidth, int aViewHeight, Window curWindow ){
	
		popUpMode	= MODE_ACT_SIZE;
		mContext 	= context;
		mTargetView = targetView;
		mActionView = actionView;
		mWindow 	= curWindow;
		widthAction = aViewWidth;
		heightAction = aViewHeight;
		
		// With a null target or action view, no dialog is made and no click listener is installed.
		if( mTargetView != null && mActionView != null ){
			
			mActionDialog = new ActionDialog(mContext);
			mActionDialog.setOnCancelListener( cancelListener );		
			initOVPopUp();
			
		}
	}
	
	/**
	 * Constructor
	 * pop up open mode : MODE_WIDTH_SIZE
	 * @param context			context
	 * @param targetView		pop up button target view 
	 * @param actionView		pop up action view
	 * @param aViewWidth		action view width size 
	 * @param curWindow			current activity window
	 */
	public OVPopUp(Context context, View targetView, View actionView , int aViewWidth, Window curWindow ){
		
		popUpMode 	= MODE_WIDTH_SIZE;
		mContext 	= context;
		mTargetView = targetView;
		mActionView = actionView;
		mWindow 	= curWindow;
		widthAction = aViewWidth;
		// A height of -1 means none is known; in this mode only the TOP_* branch of setLocation
		// reads it.
		heightAction = -1;
		
		if( mTargetView != null && mActionView != null ){
			
			mActionDialog = new ActionDialog(mContext);
			mActionDialog.setOnCancelListener( cancelListener );		
			initOVPopUp();
			
		}
	}
	
	
	/**
	 * Constructor
	 * pop up open mode : MODE_NOT_SIZE
	 * @param context			context
	 * @param targetView		pop up button target view
	 * @param actionView		pop up action view
	 * @param curWindow			current activity window
	 */
	public OVPopUp(Context context, View targetView, View actionView, Window curWindow){
		
		popUpMode 	= MODE_NOT_SIZE;
		
		mContext 	= context;
		mTargetView = targetView;
		mActionView = actionView;
		mWindow 	= curWindow;
		widthAction = -1;
		heightAction = -1;
		
		if( mTargetView != null && mActionView != null ){
			mActionDialog = new ActionDialog(mContext);
			mActionDialog.setOnCancelListener( cancelListener );		
			initOVPopUp();
		}
	}
	
	
	private void initOVPopUp(){
		
		// Replaces any click listener already set on the target view.
		mTargetView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				if( isShowing ){
					
					if( mActionDialog == null ){
						mActionDialog = new ActionDialog(mContext);
						mActionDialog.setOnCancelListener( cancelListener );
					}
					else{
						// Re-read on every click so the popup follows the target if it has moved
						// since layout.
						mTargetView.getLocationOnScreen(locationTarget);
						widthTarget	 = mTargetView.getWidth();
						heightTarget = mTargetView.getHeight();
					}
					
					setLocation();
					
					// Acts as a toggle: a click while the dialog is open cancels it.
					if( isShowing() ){
						mActionDialog.cancel();
					}else{
						mActionDialog.show();
						if( targetListener != null ){
							targetListener.onOpenEvent();
						}
					}
				}
			}
		 });
	}
	
	/**
	 * Positions against the passed view v, which need not be the constructor's target; the status
	 * bar height is measured here only when the dialog has to be created.
	 */
	public void openPopup( View v ){
		
		if( mActionDialog == null ){
			mActionDialog = new ActionDialog(mContext);
			mActionDialog.setOnCancelListener( cancelListener );
			getStatusBarSize();
		}
		
		v.getLocationOnScreen(locationTarget);
		widthTarget	 = v.getWidth();
		heightTarget = v.getHeight();
		
		setLocation();
		
		if( isShowing() ){
			mActionDialog.cancel();
		}else{
			mActionDialog.show();
			if( targetListener != null ){
				targetListener.onOpenEvent();
			}
		}
		
	}
	
	
	/**
	 * Fires for every cancel, whether from popupClose, a toggle click or a touch outside the
	 * dialog.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {
			if( targetListener != null ){
				targetListener.onCloseEvent();
			}
		}
	};
	
	
	private class ActionDialog extends Dialog{

		private ActionDialog(Context context) {

			super(context);
			// Must come before setContentView, since window features can't be requested after
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
         
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// A transparent background leaves only the action view's own drawing visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			// View
			setContentView(mActionView);
			// A touch outside the dialog cancels it, which routes through cancelListener to
			// onCloseEvent.
			setCanceledOnTouchOutside(true);
			if( mTargetView != null ){
				// targetView layout 이 잡힌 뒤 위치와 크기를 구한다.
				mTargetView.post(new Runnable() {
					
					@Override
					public void run() {
						// Posting delays the measurement until after layout, when getWidth and
						// getHeight return real sizes instead of 0.
						mTargetView.getLocationOnScreen(locationTarget);
						widthTarget = mTargetView.getWidth();
						heightTarget = mTargetView.getHeight();
						getStatusBarSize();
					}
				});				
			}
		}
		
	}
	
	
	/**
	 * 현재 window 의 visible display frame 으로 statusBar height 값을 구한다.
	 * full view 일 때는 0 을 대입한다.
	 */
	private void getStatusBarSize(){
		
		Rect rectgle= new Rect();
        mWindow.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		if( isFullView ){
			statusBarHeight= 0;
		}else{
			// The visible display frame's top is where the status bar ends, so a 50 px status bar
			// gives 50.
			statusBarHeight = rectgle.top;
		}
	}
	
	/**
	 * Example in MODE_ACT_SIZE with DIRECTION_TOP_RIGHT, target at screen (100, 500) sized 80 by
	 * 40, action view 200 by 120, status bar 50: x = 100 - (200 - 80) = -20 and y = 500 - 50 - 120
	 * = 330.
	 */
	private void setLocation(){
		
		WindowManager.LayoutParams params = mActionDialog.getWindow().getAttributes();
		// Top-left gravity makes params.x and params.y offsets from the top-left corner rather
		// than from the centre.
		mActionDialog.getWindow().setGravity( Gravity.TOP | Gravity.LEFT );
		
		switch(popUpMode){
		
		/*
		 * pop up 크기가 설정되지 않았을때는 Dialog 기본 default size 로 보여준다. 
		 */
		case MODE_NOT_SIZE:
			
			params.x = locationTarget[0];
			// The popup always sits directly below the target with left edges aligned; a target at
			// y 500 with height 40 and a 50 px status bar gives y 490.
			params.y = locationTarget[1] - statusBarHeight + heightTarget;
			
			if(showAnimRes != -1 ) params.windowAnimations = showAnimRes;
			
			break;
		
			
		case MODE_WIDTH_SIZE:
			
			CalculateLocation cl = new CalculateLocation(	locationTarget, 
															widthTarget, heightTarget, 
															widthAction, heightAction, statusBarHeight);
			
			// top position popup calculate
			if( showDirecFlag == DIRECTION_TOP_LEFT ||  showDirecFlag == DIRECTION_TOP_RIGHT ){
				// These four directions are placed here without CalculateLocation and without
				// setting params.width; heightAction is -1 in this mode unless
				// changeActionViewHeight was called.
				params.x = locationTarget[0];
				params.y = locationTarget[1] - statusBarHeight - heightAction;
			}
			// left / right bottom position popup calculate
			else if (showDirecFlag == DIRECTION_LEFT_BOTTOM || showDirecFlag == DIRECTION_RIGHT_BOTTOM ){
				params.x = locationTarget[0];
				params.y = locationTarget[1] - statusBarHeight + heightTarget;
				
			}else{
				
				// The remaining directions, including an unset 0, go through CalculateLocation,
				// and the width is forced to widthAction.
				int[] popStartPosition = cl.calculatePopUpShowPosition(showDirecFlag);
				params.width 	= widthAction;
				
				params.x = popStartPosition[0];
				params.y = popStartPosition[1];	
			}
			
			if(showAnimRes != -1 ) params.windowAnimations = showAnimRes;
			
			break;
			
		case MODE_ACT_SIZE:
			
			cl = new CalculateLocation(	locationTarget, 
										widthTarget, heightTarget, 
										widthAction, heightAction, statusBarHeight);
			int[] popStartPosition = cl.calculatePopUpShowPosition(showDirecFlag);
			
			params.width 	= widthAction;
			params.height 	= heightAction;
			
			params.x = popStartPosition[0];
			params.y = popStartPosition[1];
			
			if(showAnimRes != -1 ) params.windowAnimations = showAnimRes;
			
			break;
			
		}
		
		// The edited attributes take effect only once they are written back to the window.
		mActionDialog.getWindow().setAttributes( params );
	}
	
	
	/**
	 * onOpenEvent fires right after a show; onCloseEvent fires on any cancel.
	 */
	public interface OnTargetBtnClickListener{
		public abstract void onOpenEvent();
		public abstract void onCloseEvent();
	}
	
	private OnTargetBtnClickListener targetListener = null; 
	public void setTargetBtnListener( OnTargetBtnClickListener listener ){
		targetListener = listener;
	}
	
	/**
	 * False makes clicks on the target do nothing, while openPopup still works.
	 */
	public void setShowing( boolean showing ){
		this.isShowing = showing;
	}
}
