/*
 * Shows a grid of speed-dial bookmark slots and lets the user open, edit, delete and reorder them
 * by drag and drop. The host calls setData to supply the grid height, tab height, window, image
 * loader, database helper and handler. It then calls onResume(List), which copies the slots into
 * items and creates or refreshes the ShortCutAdapter. Edit mode is held both in lastAction and in
 * the adapter, with 0 for normal and 1 for editing; the edit button, long press, shortCutOff and
 * finishEditMode also swap the button's icon and text and send a pager event through the main
 * handler. Touches on the grid drive a floating ImageView added through the WindowManager: down
 * builds it, move repositions it, up drops it and swaps two slots in items and the database, and
 * cancel removes it.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ShortCutAdapter;
import com.calvivia.android.otog.db.old.ShortCutDBUtil;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.fragment.activitys.AddBookMarkActivity;
import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShortCutAllLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * The cell width passed to the adapter is the display width divided by this, so at 1080 px
	 * each cell is 360 px wide.
	 */
	private final int ITEM_SCALE = 3;
	
	/**
	 * Current edit mode handed to the adapter: 0 for normal, 1 for editing.
	 */
	private short lastAction = 0;
	/**
	 * Starts true and is set to false only by getDBData once items has content; nothing in this
	 * class sets it back to true, and onItemLongClick starts a drag only while it is false.
	 */
	private boolean isEmpty = true;
	
	public static final int SHORT_CUT_COUNT = 19;
	
	private Context mContext = null;
	private ScrollLockGridView gvContent = null;
	private ImageView ivEdit = null;
	private TextView tvEdit = null;
	
	private ShortCutAdapter sCutAdapter = null;
	private ShortCutDBUtil sCutDBUtil = null;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Half the width and height of the pressed cell, subtracted so the floating image is centred
	 * on the finger.
	 */
	private Point touchPositionOffset = new Point(0, 0);
	
	private int displayWidth = 0;
	private int gridHeight = 0;
	
	private ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
	private Window mWindow = null;
	private RelationMap relationMap = null;
	private ImageLoader imageLoader = null;
	
	private ImageView dragView = null;
	/**
	 * Measured on the first doMakeDragview call and cached; -1 means not yet measured.
	 */
	private int titleHeight = -1;
	/**
	 * Grid position where the current drag started, set by doMakeDragview and read by doDropView.
	 */
	private int selectItemIndex = -1;
	private int iTabHeight = 0;
	
	private Handler mainHandler = null;

	private boolean isSetData = false;
	
	private OnSpeedDialClick onSpeedDialClick = null;
	
	public ShortCutAllLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.fragment_dial_sub_short_cut, this, false));
		init();
	}
	
	public ShortCutAllLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.fragment_dial_sub_short_cut, this, false));
		init();
	}
	
	/**
	 * Stores the collaborators and hooks the dial pad and contacts buttons to dialClickListener.
	 * Returns true only when no image loader was stored before, that is on the first call or after
	 * earlier calls passed null.
	 */
	public boolean setData(int gridHeight, int iTabHeight, Window window, RelationMap relationMap,  ImageLoader userThumbLoader,
			ShortCutDBUtil sCutDBUtil, Handler mainHandler, OnClickListener dialClickListener, OnSpeedDialClick onSpeedDialClick) {
		
		boolean isRefresh = false;
		
		if(imageLoader == null) {
			isRefresh = true;
		}
		
		this.gridHeight = gridHeight;
		this.iTabHeight = iTabHeight;
		this.mWindow = window;
		this.relationMap = relationMap;
		this.imageLoader = userThumbLoader;
		this.sCutDBUtil = sCutDBUtil;
		this.isSetData = true;
		this.mainHandler = mainHandler;
		this.onSpeedDialClick = onSpeedDialClick;
		
		((View)findViewById((R.id.ll_dial_scut_dial_pad))).setOnClickListener(dialClickListener);
		((View)findViewById((R.id.ll_dial_scut_contacts))).setOnClickListener(dialClickListener);
		
		return isRefresh;
	}
	
	public boolean isSetData() {
		return this.isSetData;
	}
	
	/**
	 * Re-applies the cell size and the current items to an existing adapter without reloading
	 * them; does nothing before onResume(List) has created the adapter.
	 */
	public void onResume() {
		if(sCutAdapter != null) {
			sCutAdapter.setLayoutItemSize(displayWidth/ITEM_SCALE, gridHeight);
			sCutAdapter.setNeedData(items, imageLoader, relationMap);
			sCutAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Copies the given slots into the items list this view owns, so the caller's list is not kept.
	 * It then refreshes isEmpty through getDBData; the first call creates the adapter, and later
	 * calls only rebind it.
	 */
	public void onResume(List<BookmarkItem> items) {
		
		this.items.clear();
		
		for(int i=0; i<items.size(); i++) {
			this.items.add(items.get(i));
		}
		
		getDBData();
		if (sCutAdapter == null) {
			sCutAdapter = new ShortCutAdapter(mContext, this.items, imageLoader, relationMap,
					displayWidth/ITEM_SCALE, gridHeight, lastAction, this);
			gvContent.setAdapter(sCutAdapter);
	    	
		}else{
			sCutAdapter.setNeedData(this.items, imageLoader, relationMap);
		}
	    
    	sCutAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 숏컷 영역이 오픈 상태일 때 닫히게 한다.
	 */
	public boolean shortCutOff() {
		
		boolean result = false;
		
		// Any non-zero mode counts as open. Returns true only when edit mode was actually left,
		// and sends pager event 2 as the other exit paths do.
		if (this.lastAction != 0) {
			
			this.lastAction = 0;
			this.sCutAdapter.setEditMode(lastAction);
			this.sCutAdapter.notifyDataSetChanged();
			this.setVisibilityConfirmButton(false);
			sendPagerEvent(2);
			
			result = true;
		}
		
		return result;
	}
	
	
	
	/**
	 * 메인 핸들러로 페이저 잠금/해제 이벤트를 보낸다.
	 */
	private void sendPagerEvent(int eventFlag) {
		
		if(mainHandler != null) {
			Message msg = new Message();
			// Message code the main handler receives for pager events; arg1 is 1 when this class
			// enters edit mode and 2 when it leaves it.
			msg.what = 802002;
			msg.arg1 = eventFlag;
			mainHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Unlike shortCutOff, this checks the adapter's own mode, tolerates a null adapter and returns
	 * nothing.
	 */
	public void finishEditMode() {
		if (sCutAdapter != null) {
			if (this.sCutAdapter.getEditMode() == 1) {
				lastAction = 0;
				this.sCutAdapter.setEditMode(lastAction);
				this.sCutAdapter.notifyDataSetChanged();
				
				setVisibilityConfirmButton(false);
				
				sendPagerEvent(2);
			}
		}
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// The tag holds the slot's BookmarkItem, and a seq_id of -1 marks an empty slot with
		// nothing to delete. The dialog key is the 1-based position minus one, the index into
		// items; for example, position 4 becomes index 3, which delListener hands to
		// deleteBookMark.
		case R.id.tv_scut_index :
			BookmarkItem info = (BookmarkItem) v.getTag();
			if(info != null && info.getSeq_id() != -1) {
				/* Delete */
				LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.scut_delete_num), mContext.getString(R.string.cm_ok_btn),
		        		mContext.getString(R.string.cm_cancel_btn), false, delListener, (info.getPosition()-1));
			}
			break;
			
		// Toggles edit mode, sending pager event 1 on entering and 2 on leaving.
		case R.id.ll_dial_scut_edit :
			if (sCutAdapter.getEditMode() != 1) {
				lastAction = 1;
				sCutAdapter.setEditMode(lastAction);
		    	sCutAdapter.notifyDataSetChanged();
		    	
				setVisibilityConfirmButton(true);
				sendPagerEvent(1);
			} else {
				lastAction = 0;
				sCutAdapter.setEditMode(lastAction);
		    	sCutAdapter.notifyDataSetChanged();
		    	
				setVisibilityConfirmButton(false);
				sendPagerEvent(2);
			}
			
			break;
		}
		
	}
	
	
	/**
	 * 바로가기 바로가기버튼에서 아이콘을 끄고 켬
	 */
	public void setVisibilityConfirmButton(boolean isShow) {
		if (isShow){
			ivEdit.setImageResource(R.drawable.dial_ico_done);
			tvEdit.setText(mContext.getString(R.string.cm_done_btn));
		}else{
			ivEdit.setImageResource(R.drawable.dial_ico_edit);
			tvEdit.setText(mContext.getString(R.string.cm_editing_btn));
		}
	}
	

	private void init() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.format = PixelFormat.TRANSLUCENT;
		displayWidth	= windowManager.getDefaultDisplay().getWidth();
		// gvContent and the edit views come from the layout inflated in the constructor, so init
		// must run after addView.
		gvContent 		= (ScrollLockGridView)findViewById(R.id.gv_scut_body);
		
		ivEdit = (ImageView) findViewById(R.id.iv_dial_scut_edit);
		tvEdit = (TextView) findViewById(R.id.tv_dial_scut_edit);
	
		findViewById(R.id.ll_dial_scut_edit).setOnClickListener(this);
	
		gvContent.setHorizontalSpacing(0);
		gvContent.setVerticalSpacing(0);
	
	
		/* CONFIRM == button icon hide == default hide by code */
		setVisibilityConfirmButton(false);
	
		gvContent.setOnTouchListener(this);
		gvContent.setOnItemLongClickListener(this);
	    
	    // In normal mode a filled slot reports its contact id and number to the callback, and an
	    // empty slot opens AddBookMarkActivity; in edit mode both kinds open AddBookMarkActivity.
	    gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	if(sCutAdapter.getEditMode() == 0) {
	        		
	        		if(items.get(position).getSeq_id() != -1)
					{	
	        			String uniqudId = items.get(position).getC_id();
	        			String number = items.get(position).getNumber();
	        			
	        			if(onSpeedDialClick != null)
	        				onSpeedDialClick.onSpeedDialClick(uniqudId, number);
	        			
					}else{
						startBookMarkAdd(items.get(position));
					}
					
	        	}else if(sCutAdapter.getEditMode() == 1) {
	        		
					if( items.get(position).getSeq_id() != -1 ) {
						// 편집모드 상태에서 단축번호 정보가 있다면 변경 화면으로 이동
						startBookMarkAdd(items.get(position));
					} else {
						// 신규 추가
						startBookMarkAdd(items.get(position));
					}
	        	}
	        }
	    });
	}

	/**
	 * Puts a fresh empty BookmarkItem with the 1-based position in place of the removed entry, so
	 * the grid keeps its slot count; for example, index 3 becomes new BookmarkItem(4). The
	 * database row is deleted by the removed item's own position. When getDBData reports empty,
	 * only the adapter is forced back to mode 0, while lastAction and the button stay as they
	 * were.
	 */
	private void deleteBookMark(int position) {
		BookmarkItem delItem = items.remove(position);
		items.add(position, new BookmarkItem((position+1)) );
		sCutDBUtil.deleteItem( delItem.getPosition()) ;
		boolean isEmpty = getDBData();
		
		if( sCutAdapter == null) {
			sCutAdapter = new ShortCutAdapter(mContext, items, imageLoader, relationMap,
					displayWidth/ITEM_SCALE, gridHeight, lastAction, this);
		    gvContent.setAdapter(sCutAdapter);
		}
		
		if( isEmpty )
			sCutAdapter.setEditMode((short) 0);
			
		sCutAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Passes the slot's position, auth id and contact id to AddBookMarkActivity as extras.
	 */
	private void startBookMarkAdd(BookmarkItem item) {
		Intent intent = new Intent(mContext, AddBookMarkActivity.class);
		intent.putExtra("Position",item.getPosition());
		intent.putExtra("AuthId",item.getAuthId());
		intent.putExtra("ContactId",item.getContactId());
		mContext.startActivity(intent);
	}

	/**
	 * The key is the Integer index that onClick gives the dialog; any other type fails the cast in
	 * onOk.
	 */
	private DialogDefault.OnDefaultDialogListener delListener = new DialogDefault.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object key) {
			int position = (Integer)key;
			
			deleteBookMark(position);
		}
	
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
		}
	};


	/**
	 * Clears any animation on the visible grid children, then returns isEmpty, which becomes false
	 * once items has any entry.
	 */
	private boolean getDBData() {
		if (gvContent != null) {
			int index = gvContent.getChildCount();
			for (int i = 0; i < index; i++) {
				gvContent.getChildAt(i).setAnimation(null);
			}
		}
		if(items != null && items.size() > 0) {
			isEmpty=false;
		}
		
		return isEmpty;
	}

	/**
	 * Follows the finger with the same formula doMakeDragview uses: the touch point minus the
	 * centring offset, shifted by the grid parent's left edge horizontally and by iTabHeight less
	 * 45 dp vertically.
	 */
	private void doDragView(int x, int y) {
		
		if (dragView != null) {
			
			windowParams.x = x - touchPositionOffset.x + ((View) gvContent.getParent()).getLeft();
			windowParams.y = y - touchPositionOffset.y + iTabHeight-ViewUtil.changedDpToPx(mContext, 45);
			windowManager.updateViewLayout(dragView, windowParams);
		}
	}
	

	/**
	 * Removes the floating image from the window and re-enables grid scrolling; does nothing when
	 * no drag is active.
	 */
	private void setNullDragView() {
		
		if (dragView != null) {
			
			gvContent.setScrollEnable(true);
			windowManager.removeView(dragView);
			dragView = null;
		}
	}
	
	
	Rect deletePoint = null, editPoint = null;
	
	private void doDropView(int x, int y) {
		
		if (dragView != null) {
			
			int toIndex = gvContent.pointToPosition(x, y);
			
			// Swaps only when the drop lands on a cell other than the start cell and below index
			// 18; otherwise the floating image is just removed.
			if(toIndex > -1 && selectItemIndex != toIndex && toIndex < 18) {
				int from = selectItemIndex;
				int to = toIndex;
				// 무조건 from은 반드시 to 보다 큰 변수가 될 수 있도록 한다.
				if( selectItemIndex < toIndex ) {
					from = toIndex;
					to = selectItemIndex;
				}
				// from 위치의 항목과 to 위치의 항목을 서로 교환한다.
				BookmarkItem fromItem = items.remove(from);
				items.add(to, fromItem);
				BookmarkItem toItem = items.remove(to+1);
				items.add(from, toItem);
				
				// 추가로 DB도 수정한다.
				if( fromItem.getSeq_id() != -1 && toItem.getSeq_id() != -1  ) {
					sCutDBUtil.updateDB( ""+toItem.getPosition(), fromItem) ;
					sCutDBUtil.updateDB( ""+fromItem.getPosition(), toItem ) ;
				} else if( fromItem.getSeq_id() == -1 && toItem.getSeq_id() != -1 ) {
					sCutDBUtil.insertDB( ""+fromItem.getPosition(), toItem) ;
					sCutDBUtil.deleteItem( toItem.getPosition() );
				} else if( fromItem.getSeq_id() != -1 && toItem.getSeq_id() == -1 ) {
					sCutDBUtil.insertDB( ""+toItem.getPosition(), fromItem) ;
					sCutDBUtil.deleteItem( fromItem.getPosition() );
				}
				
				
				// 두 값의 외부 position을 수정한다.
				from = fromItem.getPosition();
				fromItem.setPosition(toItem.getPosition());
				toItem.setPosition(from);
				
				// Adapter Data 변경 UI 변경
				sCutAdapter.notifyDataSetChanged();
				
				// Drag된 view를 제거한다.
				setNullDragView();
				
			} else
				setNullDragView();  
		}
	}

	private void doMakeDragview(int x, int y) {

		// The title height is the content view's top minus the status bar height taken from the
		// visible display frame.
		if (titleHeight == -1) {
			Rect CheckRect = new Rect();
			mWindow.getDecorView().getWindowVisibleDisplayFrame(CheckRect);
			int statusBarHeight = CheckRect.top;
			int contentTop = mWindow.findViewById(android.R.id.content).getTop();
			titleHeight = contentTop - statusBarHeight;
		}
		
		selectItemIndex = gvContent.pointToPosition(x,y);
		// Only filled slots can be dragged. The visible child index is the adapter position minus
		// the first visible position.
		if(selectItemIndex > -1 && items.get(selectItemIndex).getSeq_id() != -1) {
			View item = gvContent.getChildAt(selectItemIndex - gvContent.getFirstVisiblePosition());
			ImageView ivPhoto = (ImageView)item.findViewById(R.id.iv_scut);
	
			// Snapshots the slot's photo view into a bitmap so the floating copy looks like the
			// cell.
			Bitmap bitmap = Bitmap.createBitmap(ivPhoto.getWidth(), ivPhoto.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			ivPhoto.draw(canvas);
			
			ImageView image = new ImageView(mContext);
			image.setImageBitmap(bitmap);
	
			// For a 360 by 300 px cell, the offset is 180 by 150.
			touchPositionOffset.x = (int)(item.getWidth()*0.5);
			touchPositionOffset.y = (int)(item.getHeight()*0.5);
			
			int iActivityTop = 0;
			try {
				
				iActivityTop += ((View) gvContent.getParent().getParent()).getTop();
				iActivityTop += ((View) gvContent.getParent().getParent().getParent()).getTop();
			
			} catch(Exception e) {
				
			}
			
			windowParams.x = x - touchPositionOffset.x + ((View) gvContent.getParent()).getLeft();
			windowParams.y = y - touchPositionOffset.y + iTabHeight-ViewUtil.changedDpToPx(mContext, 45);
			// The image is added straight to the WindowManager, and grid scrolling stays locked
			// until setNullDragView.
			windowManager.addView(image, windowParams);
			dragView = image;
			gvContent.setScrollEnable(false);
		}
	}
	
	/**
	 * The long-press callback carries no coordinates, so this starts the drag from the point
	 * onTouch saved on its last down outside edit mode. It then enters edit mode and returns true
	 * only in that case.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (sCutAdapter.getEditMode() == 0) {
			if(!isEmpty) {
				
				doMakeDragview(x, y);
		
				lastAction = 1;
				sCutAdapter.setEditMode(lastAction);
		    	sCutAdapter.notifyDataSetChanged();
		    	setVisibilityConfirmButton(true);
				sendPagerEvent(1);
				return true;
	    	}
		}
		
		return false;
	
	}
	
	/**
	 * Last down position recorded outside edit mode, read by onItemLongClick.
	 */
	private int x = 0 , y = 0;
	
	/**
	 * Always returns false so the grid still gets the event for its clicks and long presses. In
	 * edit mode a down starts the drag at once; otherwise the point is saved for a long press.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		switch (e.getAction()) {	
			
		  	case MotionEvent.ACTION_DOWN:
			  	
			  	if (sCutAdapter != null && sCutAdapter.getEditMode() == 1) {
			  			
			  		doMakeDragview(x, y);

			  	} else {
			  			
			  		this.x = x;
			  		this.y = y;
			  	}
				break;
				
		  	case MotionEvent.ACTION_UP:
		  		
		  		doDropView(x, y);
		  		break;
		  		
		  	case MotionEvent.ACTION_MOVE:
		  		
		  		doDragView(x, y);
		  		
		  		break;
		  		
		  	case MotionEvent.ACTION_CANCEL:
		  		
		  		setNullDragView();
		  		break;
		}
		
		return false;
	}
	
	/**
	 * Requires onResume(List) to have created the adapter.
	 */
	public short getAdapterMode() {
		return sCutAdapter.getEditMode();
	} 
	
	public void setAdapterMode(short iMode) {
		sCutAdapter.setEditMode(iMode);
		sCutAdapter.notifyDataSetChanged();
	} 
	
	public interface OnSpeedDialClick {
		void onSpeedDialClick(String c_id, String dial);
	}
	
}
