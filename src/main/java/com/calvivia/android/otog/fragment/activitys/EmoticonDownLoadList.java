/*
 * Shows a paged list of downloadable emoticon packs, fetched from the server in pages of
 * REQUEST_LIST_LIMIT_SIZE entries. initView sends the first request, and the reply comes back on
 * mHandler. The handler parses it with TalkNewParse1900, then either replaces the list (first
 * page) or appends to it (later pages) before refreshing the adapter through adapterDataNotify.
 * Once the adapter exists, a scroll listener asks for the next page when the last row comes into
 * view; isMore and isLastList stop it while a page is pending or after a short page. Tapping a
 * pack that is not installed opens EmoticonDownLoadDetail with its tab id, and a failed reply
 * shows a dialog whose OK closes the screen.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.EmoticonDownLoadListAdapter;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1900;

import java.util.ArrayList;

public class EmoticonDownLoadList extends BaseFragmentActivity
{

	/**
	 * 최대 1회 요청 갯수 
	 */
	private final int REQUEST_LIST_LIMIT_SIZE = 20;
	
	/**
	 * 요청할 페이지 인덱스
	 */
	private int requestPageIndex = 0;
	
	/**
	 * 더 가져올것이 있는지 없는지 확인하는 변수 (true 더가져 오는중) 
	 */
	private boolean isMore = false;
	
	/**
	 * 마지막페이지인지 분간할 변수
	 */
	private boolean isLastList = false;
	
	private ListView lvEmoList = null;
	private ArrayList<EmoticonTabInfo> listItems = null;
	
	private EmoticonDownLoadListAdapter eAdaper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_emoticon_download_list);
		
		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true , -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.emoticon_store),titleBtnClick);
		initView();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Passes the inherited emoticonResource to the adapter again on every return to this
		// screen; before the first page arrives there is no adapter yet, so nothing is done.
		if(eAdaper != null) 
			eAdaper.setEmoticonResource(emoticonResource);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	private View.OnClickListener titleBtnClick  = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Only the left title button does anything, and it closes the screen.
			switch (v.getId()) 
			{
				case R.id.ll_cm_title_bar_left :
					finish();
				break;
	
				default:
				break;
			}
		}
	};
	
	private void initView()
	{
		lvEmoList = (ListView) findViewById(R.id.lv_emoticon_download_list);
		lvEmoList.setOnItemClickListener(onItemClickListener);
		
		// The first request uses isFirst true, so its reply is handled as a replacement rather
		// than an append.
		requestList(true);
	}
	
	private void adapterDataNotify()
	{
		// The scroll listener is attached only when the adapter is first created, so paging cannot
		// start before the first page is on screen; later calls hand the grown list to
		// setListData.
		if(eAdaper == null)
		{
			eAdaper = new EmoticonDownLoadListAdapter(this,listItems,emoticonResource);
			lvEmoList.setAdapter(eAdaper);
			lvEmoList.setOnScrollListener(onScrollListener);
		}
		else
		{
			eAdaper.setListData(listItems);
		}
	}
	
	private void requestList(boolean isFirst)
	{
		// The value becomes the message code the reply arrives with: 1901 for the first page, 1902
		// for later ones, which is how mHandler decides to replace or append.
		int resultSeq = 1902;
		if(isFirst) 
		{
			resultSeq = 1901;
		}
		
		// The session id comes from the "TALK" preferences and falls back to an empty string.
		String sessionId = getSharedPreferences("TALK", MODE_PRIVATE).getString("SESSION_ID", "");
		String data = TalkMakePacket.make1900(sessionId, String.valueOf(REQUEST_LIST_LIMIT_SIZE),String.valueOf(requestPageIndex),DeviceInfoUtil.getLanguage(this));
		HttpSendTask http1900 = new HttpSendTask(getProgressDialLog(), mHandler,resultSeq,false, "POST", this,2,talkSql);
		http1900.executeTask("http://api1.messenger.example:8080/message","1900","1900",data,sessionId);
	}
	
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Bundle b;
			switch (msg.what) 
			{
				// A retCode of 1 replaces listItems with the parsed page; any other code, a parse
				// failure or missing body data shows the network dialog, whose OK finishes the
				// activity.
				case 1901:
					b = (Bundle)msg.obj;
					if(b != null && b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1900 parser = new TalkNewParse1900();
						if(parser.parse(bodyData))
						{
							if(parser.retCode == 1)
							{
								if(parser.items.size() < REQUEST_LIST_LIMIT_SIZE)
								{
									isLastList = true;
								}
								//첫페이지 가져온것임 
								listItems = parser.items;
								adapterDataNotify();
							}
							else
							{
								LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network)+"("+parser.retCode+")", getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
							}
						}
						else LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
					}
					else LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
				break;
				
				// Same checks as 1901, but the page is appended and isMore is cleared so the
				// scroll listener may request again.
				case 1902:
					b = (Bundle)msg.obj;
					if(b != null && b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1900 parser = new TalkNewParse1900();
						if(parser.parse(bodyData))
						{
							if(parser.retCode == 1)
							{
								if(parser.items.size() < REQUEST_LIST_LIMIT_SIZE)
								{
									isLastList = true;
								}
								if(listItems !=null){
									listItems.addAll(parser.items);
								}
								adapterDataNotify();
								isMore = false;
							}
							else
							{
								LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network)+"("+parser.retCode+")", getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
							}
						}
						else LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
					}
					else LayoutUtil.showDefaultDialog(EmoticonDownLoadList.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, false,onDefaultDialogListener, null);
				break;
	
				default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			// The tap position indexes listItems directly, the same list handed to the adapter;
			// tapping a pack that is already installed does nothing.
			EmoticonTabInfo item = listItems.get(position);
			if(emoticonResource.isInstallEmoticon(item.getTabId()) == false)
			{
				Intent downDetail = new Intent(EmoticonDownLoadList.this,EmoticonDownLoadDetail.class);
				downDetail.putExtra("INTENT_EMO_ID", item.getTabId());
				startActivity(downDetail);
			}
		}
	};
	
	private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener()
	{
		@Override
		public void onOk(Object key)
		{
			finish();
		}
		
		@Override
		public void onCancel(Object key, boolean isAutoCancel)
		{
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() 
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// The zero check skips an empty list. Example: with 20 rows, first visible row 7 and
			// 13 rows visible, 7+13=20 hits the end, so isMore is set and page 1 is requested.
			if(totalItemCount != 0)
			{
				if((firstVisibleItem+visibleItemCount) == totalItemCount)
				{
					if(isMore == false && isLastList == false)
					{
						isMore = true;
						requestPageIndex++;
						requestList(false);
					}
				}
			}
		}
	};
	
}
