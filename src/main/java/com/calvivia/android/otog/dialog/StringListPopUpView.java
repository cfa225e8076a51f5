package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FriendsListPopUpAdapter;

import java.util.ArrayList;

public class StringListPopUpView extends RelativeLayout {
	
	private Context mContext = null;
	
	//LayoutView
	private LinearLayout llRootView = null;
	private ListView lvFriendsListMode = null;
	
	//Adapter
	private FriendsListPopUpAdapter modeAdapter = null;
	
	//ItemClick 시 값을리턴해줄 리스너 변수를 선언.
	private ItemClickReturnLintener mListener = null;
	
	private ArrayList<String> stringList = new ArrayList<String>();
	
	public StringListPopUpView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public StringListPopUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public StringListPopUpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	// settter
	public void setListener(ItemClickReturnLintener listener){
		mListener = listener;
	}
	
	/**
	 * 모드, 바텀 팝업에 전달한 ArrayList의 사이즈를 리스트에 binding 한다.
	 * @param arr ArrayList ( 모드, 바텀메뉴에 따라 변경 )
	 */
	public void setListData(ArrayList<String> arr) {
		stringList = arr;
		modeAdapter = new FriendsListPopUpAdapter(mContext, stringList);
		lvFriendsListMode.setAdapter(modeAdapter);
	}
	
	
	/**
	 * ListView의 아이템의 좌표를 구한 뒤, 아이템의 위치에서 Screen 하단까지의 길이를 계산한다.
	 * Status bar 의 높이 값 + ActionBar 의 높이 값만큼 빼준다. ( 안해주면 ListView 높이가 그냥 sceen 높이가 된다 )
	 * @param target 아이템 View의 좌표
	 * @param window 적용 되어질 sgetWinodow 영역
	 */
	public void setMaxHeight(final View target, final Window window) {
		llRootView.post(new Runnable() {

			@Override
			public void run() {
				
				if (mContext == null || target == null) {
					return;
				}
				
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int displayHeight = windowManager.getDefaultDisplay().getHeight();
                
                //target의 좌표
                int[] locTarget = new int[2];
                target.getLocationOnScreen(locTarget);
                
                // Status Bar 높이
                Rect rectgle = new Rect(); 
                Window winodw = window; 
                winodw.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
                int statusBarHeight = rectgle.top; 
                
                int maxHeight = displayHeight - locTarget[1] - statusBarHeight - 50; //마지막 50->ActionBar 높이값
                
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, maxHeight);
                llRootView.setLayoutParams(params);
			}
		});
	}
	
	private void init() {
		//inflating
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewForList = mInflater.inflate(R.layout.activity_friendslist_center_mode_popup, this, false);
		addView(viewForList);
		
		//view init.
		llRootView = (LinearLayout)findViewById(R.id.ll_friendslist_mode_popup);
		
		//mode view setting.
		lvFriendsListMode = (ListView)findViewById(R.id.lv_friendslist_mode_popup);

		lvFriendsListMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> aparent, View view,
					int position, long id) {
				mListener.onItemClick(stringList.get(position), position);
			}
		});
	}
	
	/**
	 * 리스트아이템이 클릭 되었을 때, 값을 리턴한다.
	 */
	public interface ItemClickReturnLintener {
		public void onItemClick(String menuString, int menuPosition);
	}
}
