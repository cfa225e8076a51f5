/*
 * Lets the user reorder and delete the emoticon tabs stored through talkSql. Tabs are loaded into
 * eItems at creation and shown in a DragSortListView through EmoticonSettingAdapter. Drags reorder
 * eItems in memory, and onPause writes each tab's position back as its stored order. The right
 * title button toggles edit mode, but only when there is more than one tab. In edit mode, the
 * row's tv_del button or the controller's remove gesture opens a confirm dialog; confirming sends
 * request 1920 for the tab. On success, mHandler removes the tab, its history and its database row
 * and resets the application's emoticon data. delEmoInfo carries the chosen tab from the dialog to
 * the reply.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.EmoticonSettingAdapter;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.draglistview.DragSortController;
import com.calvivia.android.otog.utils.view.draglistview.DragSortListView;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonInfoWraper;

import java.util.ArrayList;
import java.util.List;

public class EmoticonSettingActivity extends BaseFragmentActivity
{
	private LinearLayout llTitleLeftBtn = null;
	private TextView tvTitleText = null;
	private LinearLayout llTitleRightBtn = null;
	private TextView tvRightBtnText = null;
	
	private ArrayList<EmoticonTabInfo> eItems = null;
	private EmoticonSettingAdapter eAdapter = null;
	private boolean isEditMode = false;

	/**
	 * These public settings feed buildController and the list; changeEditMode rewrites removeMode,
	 * removeEnabled and dragEnabled when the mode flips.
	 */
	public int dragStartMode = 1;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	private DragSortListView mDslv;
	private DragSortController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_setting);
		
		// Loaded before initView because the adapter is built from eItems there.
		eItems = talkSql.getExecuteEmoticon().getEmoticons();
		initView();
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Position i becomes the stored order of each tab, so the order left by drags is saved
		// whenever the screen leaves the foreground; the application's emoticon data is then reset
		// so it reflects the new order.
		for(int i = 0 ; i < eItems.size() ; i++)
		{
			talkSql.getExecuteEmoticon().updateEmoticonOrder(eItems.get(i).getTabId(), i);
			//메모리 갱신을 위해 추가
			OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
			application.resetEmoticons();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	private void initView()
	{
		llTitleLeftBtn = (LinearLayout)findViewById(R.id.ll_title_bar_left_btn);
		tvTitleText = (TextView)findViewById(R.id.tv_title_bar_title);
		llTitleRightBtn = (LinearLayout)findViewById(R.id.ll_title_bar_right_btn);
		tvRightBtnText = (TextView)findViewById(R.id.tv_title_bar_btn_text);
		
		mDslv = (DragSortListView)findViewById(R.id.lv_dslv);
		// The controller is built from the current field values and then attached as both the
		// float view manager and the touch listener.
		mController = buildController(mDslv);
		
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		
		llTitleLeftBtn.setOnClickListener(onClickListener);
		llTitleRightBtn.setOnClickListener(onClickListener);

		tvTitleText.setText(getString(R.string.cm_setting));
		tvRightBtnText.setText(getString(R.string.cm_editing_btn));
		
		// The click listener is also given to the adapter, so the rows' tv_del buttons reach the
		// same switch as the title buttons.
		eAdapter = new EmoticonSettingAdapter(this,eItems,emoticonResource.emoticonImageLoader,onClickListener);
		mDslv.setAdapter(eAdapter);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.ll_title_bar_left_btn :
					finish();
				break;
				
				case R.id.ll_title_bar_right_btn :
					// With zero or one tab the toggle is ignored, so edit mode is never entered
					// for a single tab.
					if(eAdapter != null && eItems.size() > 1)
					{
						isEditMode = !isEditMode;
						changeEditMode();
					}
				break;
				
				case R.id.tv_del :
					// The row's tag holds its EmoticonTabInfo; it is passed as the dialog key and
					// comes back as the key in onOk.
					EmoticonTabInfo item = (EmoticonTabInfo)v.getTag();
					LayoutUtil.showDefaultDialog(EmoticonSettingActivity.this,
							getString(R.string.delete_emoticon),
							getString(R.string.cm_delete_btn),
							getString(R.string.cm_cancel_btn),
							true,
							actionEmoDialogListener,
							item);
				break;
			}
		}
	};

	/**
	 * Edit mode enables removal with remove mode 0 and turns dragging off; leaving it restores
	 * dragging and remove mode 1. The new values are pushed to the adapter, the controller and the
	 * list, and the controller is attached again.
	 */
	private void changeEditMode()
	{
		if(isEditMode)
		{
			tvRightBtnText.setText(getString(R.string.cm_done_btn));
			removeMode = 0;
			removeEnabled = true;
			dragEnabled = false;
		}
		else
		{
			tvRightBtnText.setText(getString(R.string.cm_editing_btn));
			removeMode = 1;
			removeEnabled = false;
			dragEnabled = true;
		}
		eAdapter.setIsEdit(isEditMode);
		eAdapter.notifyDataSetChanged();
		
		mController.setRemoveMode(removeMode);
		mController.setRemoveEnabled(removeEnabled);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			// Example: for [A,B,C], drop(0,2) removes A to give [B,C], then inserts it at 2 to
			// give [B,C,A]; the adapter is told after the drop callback returns, by posting to the
			// list.
			if(from != to)
			{
				EmoticonTabInfo item = (EmoticonTabInfo)eAdapter.getItem(from);
				eItems.remove(item);
				eItems.add(to,item);
				mDslv.post(new Runnable()
				{
					@Override
					public void run()
					{
						eAdapter.notifyDataSetChanged();
					}
				});
				
			}
		}
	};
	
	/**
	 * Set when a delete is confirmed and read by the 1920 reply handler.
	 */
	private EmoticonTabInfo delEmoInfo = null;
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			final int itemPos = which;
			// The item is looked up when the posted task runs. A tab whose id is "EMOCITON_BASE"
			// never gets the delete dialog.
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					EmoticonTabInfo item = (EmoticonTabInfo)eAdapter.getItem(itemPos);
					if(!"EMOCITON_BASE".equals(item.getTabId())){
						LayoutUtil.showDefaultDialog(EmoticonSettingActivity.this,
								getString(R.string.delete_emoticon),
								getString(R.string.cm_delete_btn),
								getString(R.string.cm_cancel_btn),
								true,
								actionEmoDialogListener,
								item);
					}
				}
			});
		}
	};
	
	public DragSortController buildController(DragSortListView dslv)
	{
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.iv_move);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	private DialogDefault.OnDefaultDialogListener actionEmoDialogListener = new DialogDefault.OnDefaultDialogListener()
	{
		@Override
		public void onOk(Object key) {
			// key is the EmoticonTabInfo given when the dialog opened; the request carries its tab
			// id, and the reply reaches mHandler with code 1920.
			delEmoInfo = (EmoticonTabInfo)key;
			String sessionId = getSharedPreferences("TALK", MODE_PRIVATE).getString("SESSION_ID", "");
			String data = TalkMakePacket.make1920(sessionId, delEmoInfo.getTabId(),String.valueOf(1));
			HttpSendTask http1920 = new HttpSendTask(getProgressDialLog(), mHandler,1920,false, "POST", EmoticonSettingActivity.this,2,talkSql);
			http1920.executeTask("http://api1.messenger.example:8080/message","1920","1920",data,sessionId);
		}
		
		@Override
		public void onCancel(Object key, boolean isAutoCancel) 
		{
			// Redraws the list without changing eItems.
			eAdapter.notifyDataSetChanged();
		}
	};
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Bundle b;
			switch (msg.what) 
			{
				// A retCode of 1 runs the removal steps. Other codes, parse failures or missing
				// body data show a dialog with no listener, so the screen stays open.
				case 1920:
					b = (Bundle)msg.obj;
					if(b != null && b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse= new TalkNewParseBase();
						
						if(parse.parse(bodyData))
						{
							if(parse.retCode == 1)
							{
								//삭제하면서 발생 할 일들.
								//1.리스트/어댑터 제거
								eItems.remove(delEmoInfo);
								eAdapter.notifyDataSetChanged();
								//2.해당 이모티콘 관련 이력(history)제거
								EmoticonInfoWraper emoWraper = emoticonResource.getEmoticonWraper(delEmoInfo.getTabId());
								if(emoWraper != null)
								{
									List<EmoticonItemInfo> emoticons = emoWraper.getAllEmoticonItems();
									if(emoticons != null)
									{
										for(EmoticonItemInfo emo : emoticons)
										{
											// History rows are deleted for each emoticon of the
											// pack, looked up through emoticonResource before the
											// pack's tab row is deleted.
											talkSql.getExecuteEmoticon().deleteHistoryInfo(true, emo.getEmoId());
										}
									}
								}
								//3.디비에서 제거
								talkSql.getExecuteEmoticon().deleteEmoticonTab(delEmoInfo.getTabId());
								//4.리프레쉬 Application(init)
								OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
								application.resetEmoticons();
								//5.만약 최종번쨰 탭이 사라지면 수정모드 자동으로 빠져나감
								if(eItems.size() == 1)
								{
									isEditMode = false;
									changeEditMode();
								}
								
							}
							else
							{
								LayoutUtil.showDefaultDialog(EmoticonSettingActivity.this, getString(R.string.cm_cmt_check_network)+"("+parse.retCode+")", getString(R.string.cm_ok_btn), null, false,null, null);
							}
						}
						else LayoutUtil.showDefaultDialog(EmoticonSettingActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,null, null);
					}
					else LayoutUtil.showDefaultDialog(EmoticonSettingActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,null, null);
				break;
	
				default:
				break;
			}
		}
	};

}
