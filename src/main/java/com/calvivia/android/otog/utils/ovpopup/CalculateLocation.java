package com.calvivia.android.otog.utils.ovpopup;

/**
 * 
 * CalculateLocation.java
 * Calculates the pop up show position relative to the target view.
 */
public class CalculateLocation {
	/**
	 * Locations come from getLocationOnScreen. Every y result subtracts the status bar height, so
	 * positions are relative to the area below it.
	 */
	private int[] mLocationTarget= new int[2];
	private int mWidthTarget	= 0;
	private int mHeightTarget 	= 0;
	private int mWidthAction    = 0;
	private int mHeightAction   = 0;
	private int mStatusBarHeight= 0;


	/**
	 * Constructor
	 * @param location			target view 의 location 값 x, y 
	 * @param widthTarget		target view의 width 값
	 * @param heightTarget		target view의 height 값
	 * @param statusHeight		statusBarHeight 값
	 */
	public CalculateLocation(int[] location, int widthTarget, int heightTarget, int statusHeight){
		mLocationTarget 	= location;
		mWidthTarget 		= widthTarget;
		mHeightTarget 		= heightTarget;
		// The action size is -1 here. Only BOTTOM_LEFT, RIGHT_TOP and the default case ignore both
		// action dimensions.
		mWidthAction 		= -1;
		mHeightAction 		= -1;
		mStatusBarHeight 	= statusHeight;
	}
	
	/**
	 * Constructor
	 * @param location			target view 의 location 값 x, y 
	 * @param widthTarget		target view의 width 값
	 * @param heightTarget		target view의 height 값
	 * @param widthAction		pop up action view 의 width 값
	 * @param heightAction		pop up action view 의 height 값
	 * @param statusHeight		statusBarHeight 값
	 */
	public CalculateLocation(int[] location, int widthTarget, int heightTarget, int widthAction, int heightAction, int statusHeight){
		mLocationTarget 	= location;
		mWidthTarget 		= widthTarget;
		mHeightTarget 		= heightTarget;
		mWidthAction 		= widthAction;
		mHeightAction 		= heightAction;
		mStatusBarHeight 	= statusHeight;
	}
	
	
	/**
	 * pop up showing 시작 위치 showPosition 을 구하는 함수 
	 * @param direction		pop up show position
	 * @return				x, y position 값 int[0], int[1] 
	 */
	public int[] calculatePopUpShowPosition(int direction){
		
		// Example: target at (100, 300), target size 80x40, action size 200x150, status bar 25.
		// TOP_RIGHT gives x = 100 - (200 - 80) = -20 and y = 300 - 25 - 150 = 125. BOTTOM_LEFT
		// gives (100, 315).
		int[] showPosition = new int[2];
		
		switch(direction){
		
		case OVPopUp.DIRECTION_TOP_LEFT: 						// target view 위, 좌측 정렬
			showPosition[0] = mLocationTarget[0];
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight - mHeightAction;
			break;
			
		case OVPopUp.DIRECTION_TOP_RIGHT:						// target view 위, 우측 정렬
			// This shifts left by the width difference so the right edges line up. A popup
			// narrower than the target moves right instead.
			showPosition[0] = mLocationTarget[0] - (mWidthAction - mWidthTarget);
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight - mHeightAction;
			break;
			
		case OVPopUp.DIRECTION_BOTTOM_LEFT:					// target view 아래, 좌측 정렬
			showPosition[0] = mLocationTarget[0];
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight + mHeightTarget;
			break;
			
		case OVPopUp.DIRECTION_BOTTOM_RIGHT:					// target view 아래, 우측 정렬
			showPosition[0] = mLocationTarget[0] - (mWidthAction - mWidthTarget);
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight + mHeightTarget;
			break;
		
		
		case OVPopUp.DIRECTION_LEFT_TOP: 					// target view 좌측, 상단 정렬
			showPosition[0] = mLocationTarget[0] - mWidthAction;
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight;
			break;
			
		case OVPopUp.DIRECTION_LEFT_BOTTOM:						// target view 좌측, 하단 정렬
			showPosition[0] = mLocationTarget[0] - mWidthAction;
			// This moves up by the height difference so the bottom edges line up.
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight - (mHeightAction - mHeightTarget);
			break;
			
		case OVPopUp.DIRECTION_RIGHT_TOP:					// target view 우측, 상단 정렬
			showPosition[0] = mLocationTarget[0] + mWidthTarget;
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight;
			break;
			
		case OVPopUp.DIRECTION_RIGHT_BOTTOM:					// target view 우측, 하단 정렬
			showPosition[0] = mLocationTarget[0] + mWidthTarget;
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight - (mHeightAction - mHeightTarget);
			break;
			
		// Any unknown direction, including 0 from a rejected setDirectionOption, is placed like
		// BOTTOM_LEFT.
		default:
			showPosition[0] = mLocationTarget[0];
			showPosition[1] = mLocationTarget[1] - mStatusBarHeight + mHeightTarget;
			break;
		}
		
		return showPosition;
	}
	
}
