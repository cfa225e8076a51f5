/*
 * Runs a question-and-answer screen with three tabs: a public board filtered by language and
 * search text, the device's own questions, and a form for posting a new question. Tab buttons, the
 * search box, the language popup and the list footer all reset or advance the shared paging state
 * (lastIdx, totalCnt, qnaBoardItems) and then call getQNAList. BlogHttpPostSendTask posts the
 * request and reports back through packetResultHandler, keyed by request code 300 for list pages
 * and 310 for posts. A page result goes through setAdapter, which appends rows and decides whether
 * the "more" footer stays. A successful post clears the form, switches to the my-question tab and
 * reloads the list.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.QnAAdapter;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.StringListPopUpView;
import com.calvivia.android.otog.info.QnAInfo;
import com.calvivia.android.otog.utils.AES128;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ovpopup.OVPopUp;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseQnA;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseQnAWrite;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QNAListActivity extends BaseFragmentActivity
{
	/**
	 * Intent extra holding the tab to open; its value is compared with the VIEW_MODE constants in
	 * onCreate.
	 */
	public static final String INTENT_MOVE_TAB="INTENT_MOVE_TAB";
	/**
	 * Tab identifiers; viewMode holds the active one, and click handlers skip work when the tapped
	 * tab is already active.
	 */
	private final int VIEW_MODE_BOARD=0;
	private final int VIEW_MODE_MY_QUESTION=1;
	private final int VIEW_MODE_ASK_QUESTION=2;
	private int viewMode=VIEW_MODE_BOARD;
	
	/**
	 * Toggled by the check image; writeQNA sends it inverted as publicyn, so true becomes "N".
	 */
	private boolean isPrivate=false;
	
	private Button btnQnABoard=null;
	private Button btnQnAMyQs=null;
	private Button btnQnAAskQs=null;
	
	private LinearLayout llBoard=null;
	private CommonEditText etBoardSearch=null;
	private LinearLayout llBoardFilter=null;
	private TextView tvBoardFilter=null;
	private OVPopUp langueageFilterMenu=null;
	private ListView lvBoard=null;
	
	private LinearLayout llAskQs=null;
	private EditText etAskQsTitle=null;
	private EditText etAskQsPhoneNum=null;
	private EditText etAskQsName=null;
	private EditText etAskQsComment=null;
	private ImageView ivAskQsPrivateCheck=null;
	private Button btnAskQsSubmit=null;
	
	private View footer=null;
	private TextView tvFooterMore=null;
	private ProgressBar pbFooterMore=null;
	private QnAAdapter qnaAdapter=null;
	
	private TextView tvNoItem=null;
	
	/**
	 * Rows loaded so far across pages. Resets replace the list object rather than clearing it, so
	 * setAdapter hands the current list to the adapter again.
	 */
	private ArrayList<QnAInfo> qnaBoardItems=new ArrayList<QnAInfo>();
	/**
	 * Page size, sent as the last path segment of every list request.
	 */
	private final int MAX_LIST_SIZE=10;
	/**
	 * Index of the last row received; sent as the starting point of the next page and reset to 0
	 * whenever the list restarts.
	 */
	private int lastIdx=0;
	/**
	 * Total row count reported by the server; setAdapter compares lastIdx with it to decide
	 * whether more pages remain.
	 */
	private int totalCnt=0;
	/**
	 * Language code put in the list request path; the popup listener changes it, and the
	 * my-question tab overrides it per request.
	 */
	private String LANG_CD="LT0000";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_qna);
		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.cm_qna), titleBtnClick);
		
		// Views must exist before the tab branch below touches them, and before getQNAList reads
		// the search box.
		initLayout();
		
		// When the extra equals VIEW_MODE_MY_QUESTION, the board panel is reused without the
		// language filter and the middle tab is highlighted. Otherwise the board layout set up by
		// initLayout stays.
		viewMode=getIntent().getIntExtra(INTENT_MOVE_TAB, VIEW_MODE_BOARD);
		if(viewMode==VIEW_MODE_MY_QUESTION)
		{
			lastIdx=0;
			totalCnt=0;
			qnaBoardItems=new ArrayList<QnAInfo>();
			
			llBoard.setVisibility(View.VISIBLE);
			llBoardFilter.setVisibility(View.GONE);
			llAskQs.setVisibility(View.GONE);
			
			btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
			btnQnABoard.setTextColor(getResources().getColor(R.color.color_023));
			btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_fill_center);
			btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_026));
			btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
			btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_023));
			
		}
		// The first page loads with the progress dialog shown, starting at index 0.
		getQNAList(LANG_CD, lastIdx, true);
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
		
		// dp is replaced on each list request, so only the latest dialog is dismissed here.
		if (dp != null && dp.isShowing())
		{
			dp.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private View.OnClickListener titleBtnClick=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_cm_title_bar_left:
				QNAListActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the three tab buttons, the private check box and the submit button. Switching to the
	 * board or my-question tab resets paging and reloads; the ask tab only swaps panels and keeps
	 * the loaded list.
	 */
	private View.OnClickListener activityClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_qna_board:
				if(viewMode!=VIEW_MODE_BOARD)
				{
					closeSoftKeyBoard();
					// Paging restarts here so the new tab's first page starts at index 0 and is
					// not appended to the previous tab's rows.
					lastIdx=0;
					totalCnt=0;
					qnaBoardItems=new ArrayList<QnAInfo>();
					llBoard.setVisibility(View.VISIBLE);
					llBoardFilter.setVisibility(View.VISIBLE);
					llAskQs.setVisibility(View.GONE);
					
					btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_fill_left_corner);
					btnQnABoard.setTextColor(getResources().getColor(R.color.color_026));
					btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_center);
					btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_023));
					btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
					btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_023));
					
					viewMode=VIEW_MODE_BOARD;
					
					getQNAList(LANG_CD, lastIdx, true);
				}
				break;
			case R.id.btn_qna_my_q:
				if(viewMode!=VIEW_MODE_MY_QUESTION)
				{
					closeSoftKeyBoard();
					
					lastIdx=0;
					totalCnt=0;
					qnaBoardItems=new ArrayList<QnAInfo>();
					llBoard.setVisibility(View.VISIBLE);
					llBoardFilter.setVisibility(View.GONE);
					llAskQs.setVisibility(View.GONE);
					
					btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
					btnQnABoard.setTextColor(getResources().getColor(R.color.color_023));
					btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_fill_center);
					btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_026));
					btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
					btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_023));
					
					viewMode=VIEW_MODE_MY_QUESTION;
					getQNAList(LANG_CD, lastIdx, true);
				}
				break;
			case R.id.btn_qna_ask_q:
				// Only panels and button styles change here, so switching back to a list tab is
				// what triggers a fresh load.
				if(viewMode!=VIEW_MODE_ASK_QUESTION)
				{
					closeSoftKeyBoard();
					
					llBoard.setVisibility(View.GONE);
					llAskQs.setVisibility(View.VISIBLE);
					tvNoItem.setVisibility(View.GONE);
					
					btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
					btnQnABoard.setTextColor(getResources().getColor(R.color.color_023));
					btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_center);
					btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_023));
					btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_fill_right_corner);
					btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_026));
					
					viewMode=VIEW_MODE_ASK_QUESTION;
				}
				break;
			case R.id.iv_qna_ask_qs_private_check:
				// The image is chosen from the old value before the flag flips: unchecked shows
				// the "n" box, and after the flip isPrivate is true with the "p" box shown.
				if(isPrivate)
				{
					ivAskQsPrivateCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
				}
				else
				{
					ivAskQsPrivateCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
				}
				isPrivate=!isPrivate;
				break;
			case R.id.btn_qna_ask_qs_submit:
				
				// Checks run in order and the first failure shows its dialog. The title must be 1
				// to 64 characters, the name and phone must be non-empty, and the comment must be
				// at least 5 characters; for example, a 4-character comment with every other field
				// valid is rejected.
				if(etAskQsTitle.getText().length()>64||etAskQsTitle.getText().length()<1)
				{
					LayoutUtil.showDefaultDialog(QNAListActivity.this,getString(R.string.qna_p_err_title_contents), getString(R.string.cm_ok_btn), null, false, null, null);
				}
				else if(etAskQsName.getText().length()==0)
				{
					LayoutUtil.showDefaultDialog(QNAListActivity.this,getString(R.string.qna_p_err_writer_contents), getString(R.string.cm_ok_btn), null, false, null, null);
				}
				else if(etAskQsPhoneNum.getText().length()==0)
				{
					LayoutUtil.showDefaultDialog(QNAListActivity.this,getString(R.string.cm_phone_number_input_msg), getString(R.string.cm_ok_btn), null, false, null, null);
				}
				else if(etAskQsComment.getText().length()<5)
				{
					LayoutUtil.showDefaultDialog(QNAListActivity.this,getString(R.string.qna_p_err_contents_contents), getString(R.string.cm_ok_btn), null, false, null, null);
				}
				else
				{
					writeQNA();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Applies a language choice from the popup: it closes the popup, shows the chosen label, maps
	 * the position to a code, and reloads from index 0.
	 */
	private StringListPopUpView.ItemClickReturnLintener popupListener=new StringListPopUpView.ItemClickReturnLintener()
	{
		//위 아이템 리스트에서 결정된 아이템이 이벤트를 받는다.
		@Override
		public void onItemClick(String itemstring,int random_value)
		{
			lastIdx=0;
			totalCnt=0;
			langueageFilterMenu.popupClose();
			tvBoardFilter.setText(itemstring);
			// The position selects the code; positions 3 and 4 map to LT0004 and LT0003, and any
			// position outside 0 to 16 falls back to LT0000.
			switch (random_value)
			{
			case 0:
				LANG_CD="LT0000";
				break;
			case 1:
				LANG_CD="LT0001";
				break;
			case 2:
				LANG_CD="LT0002";
				break;
			case 3:
				LANG_CD="LT0004";
				break;
			case 4:
				LANG_CD="LT0003";
				break;
			case 5:
				LANG_CD="LT0005";
				break;
			case 6:
				LANG_CD="LT0006";
				break;
			case 7:
				LANG_CD="LT0007";
				break;
			case 8:
				LANG_CD="LT0008";
				break;
			case 9:
				LANG_CD="LT0009";
				break;
			case 10:
				LANG_CD="LT0010";
				break;
			case 11:
				LANG_CD="LT0011";
				break;
			case 12:
				LANG_CD="LT0012";
				break;
			case 13:
				LANG_CD="LT0013";
				break;
			case 14:
				LANG_CD="LT0014";
				break;
			case 15:
				LANG_CD="LT0015";
				break;
			case 16:
				LANG_CD="LT0016";
				break;

			default:
				LANG_CD="LT0000";
				break;
			}
			// The list is replaced after the code is chosen so the reload starts empty.
			qnaBoardItems=new ArrayList<QnAInfo>();
			getQNAList(LANG_CD, lastIdx, true);
			
		}
	};
	
	/**
	 * Swaps the search box's stroke background between the focused and unfocused drawables.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View arg0, boolean b) {
			if(b)
			{
				etBoardSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
			}
			else
			{
				etBoardSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			}
		}
	};
	
	/**
	 * Hides the keyboard before a tab switch. The search box uses its own CommonEditText method,
	 * then the input method manager is asked once for each ask-form field's window token.
	 */
	private void closeSoftKeyBoard()
	{
		if(etBoardSearch!=null)
		{
			etBoardSearch.hideSoftKeyBoard();
		}
		InputMethodManager immKeyboard=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		immKeyboard.hideSoftInputFromWindow(etAskQsComment.getWindowToken(), 0);
		immKeyboard.hideSoftInputFromWindow(etAskQsName.getWindowToken(), 0);
		immKeyboard.hideSoftInputFromWindow(etAskQsPhoneNum.getWindowToken(), 0);
		immKeyboard.hideSoftInputFromWindow(etAskQsTitle.getWindowToken(), 0);
	}
	
	/**
	 * Progress dialog created by getQNAList and dismissed in onPause.
	 */
	private DialogProgress dp=null;
	
	/**
	 * Binds views, wires the listeners, shows the board panel with the left tab filled, and defers
	 * building the language popup until the filter view has been laid out.
	 */
	private void initLayout()
	{
		btnQnABoard=(Button)findViewById(R.id.btn_qna_board);
		btnQnAMyQs=(Button)findViewById(R.id.btn_qna_my_q);
		btnQnAAskQs=(Button)findViewById(R.id.btn_qna_ask_q);
		
		llBoard=(LinearLayout)findViewById(R.id.ll_qna_board_body);
		// The search field's IME action is set to search so the editor listener below receives
		// IME_ACTION_SEARCH.
		etBoardSearch=(CommonEditText)llBoard.findViewById(R.id.et_qna_board_search);
		etBoardSearch.getEtText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		llBoardFilter=(LinearLayout)llBoard.findViewById(R.id.ll_qna_board_filter);
		tvBoardFilter=(TextView)llBoard.findViewById(R.id.tv_qna_board_filter);
		lvBoard=(ListView)llBoard.findViewById(R.id.lv_qna_board);
		
		llAskQs=(LinearLayout)findViewById(R.id.ll_qna_ask_qs_body);
		etAskQsTitle=(EditText)llAskQs.findViewById(R.id.et_qna_ask_qs_title);
		etAskQsPhoneNum=(EditText)llAskQs.findViewById(R.id.et_qna_ask_qs_phone_number);
		etAskQsName=(EditText)llAskQs.findViewById(R.id.et_qna_ask_qs_name);
		etAskQsComment=(EditText)llAskQs.findViewById(R.id.et_qna_ask_qs_my_comment);
		ivAskQsPrivateCheck=(ImageView)llAskQs.findViewById(R.id.iv_qna_ask_qs_private_check);
		btnAskQsSubmit=(Button)llAskQs.findViewById(R.id.btn_qna_ask_qs_submit);
		
		tvNoItem=(TextView)findViewById(R.id.tv_qna_no_item);
		
		btnQnABoard.setOnClickListener(activityClickListener);
		btnQnAMyQs.setOnClickListener(activityClickListener);
		btnQnAAskQs.setOnClickListener(activityClickListener);
		btnAskQsSubmit.setOnClickListener(activityClickListener);
		ivAskQsPrivateCheck.setOnClickListener(activityClickListener);
		
		llBoard.setVisibility(View.VISIBLE);
		llAskQs.setVisibility(View.GONE);
		
		// The popup width depends on the laid-out filter view, so build it after layout
		llBoardFilter.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Popup positions follow this order, starting with "view all" at 0, which
				// popupListener maps to LT0000.
				ArrayList<String> langueageList=new ArrayList<String>();
				langueageList.add(getString(R.string.calllog_view_all));
				langueageList.add(getString(R.string.cm_korean));
				langueageList.add(getString(R.string.cm_english));
				langueageList.add(getString(R.string.cm_chiness));
				langueageList.add(getString(R.string.cm_japanese));
				
				StringListPopUpView popup=new StringListPopUpView(QNAListActivity.this);
				popup.setListener(popupListener); //팝업 응답을 위한 리스너 등록
				popup.setListData(langueageList);   //String 문자열 ArrayList를 전달한다.
				
				// The popup is sized at twice the filter view's measured width, which is why this
				// runs in a post() after layout.
				langueageFilterMenu = new OVPopUp(QNAListActivity.this, llBoardFilter, popup, llBoardFilter.getWidth()*2, getWindow());
				langueageFilterMenu.setDirectionOption(800103);
				langueageFilterMenu.setPopUpAnimation(R.style.dialog_anim_fold_unfold);
			}
		});
		
		
		etBoardSearch.getEtText().setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
			{
				// A search restarts paging with the current language and the entered text; other
				// editor actions return false and fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					lastIdx=0;
					totalCnt=0;
					qnaBoardItems=new ArrayList<QnAInfo>();
					getQNAList(LANG_CD, lastIdx, true);
					return true;
				}
				return false;
			}
		});
		
		etBoardSearch.setFocusChangedListener(focusChangeListener);
		
		// Initial tab styling marks the board tab as selected, matching the VISIBLE board panel.
		btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_fill_left_corner);
		btnQnABoard.setTextColor(getResources().getColor(R.color.color_026));
		btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_center);
		btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_023));
		btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
		btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_023));
	}
	
	/**
	 * A tap on the footer loads the next page, and a tap on a row opens the detail screen. The
	 * size check keeps positions past the loaded rows from indexing the list.
	 */
	AdapterView.OnItemClickListener qnaItemClickListener=new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3)
		{
			if(view==footer)
			{
				// The footer swaps its label for a spinner until setAdapter restores it, and the
				// page loads without the blocking dialog.
				tvFooterMore.setVisibility(View.GONE);
				pbFooterMore.setVisibility(View.VISIBLE);
				getQNAList(LANG_CD, lastIdx, false);
			}
			else if(qnaBoardItems!=null&&qnaBoardItems.size()>pos)
			{
				Intent qnaDetail=new Intent(QNAListActivity.this,QNAListDetailActivity.class);
				// The detail screen gets the row's seqNo plus the same language and search text
				// the list used.
				qnaDetail.putExtra("intent_seq_id", qnaBoardItems.get(pos).seqNo);
				qnaDetail.putExtra("intent_language", LANG_CD);
				// The device id is passed only in the my-question tab, matching what getQNAList
				// sends for that tab.
				qnaDetail.putExtra("intent_device_id", viewMode==VIEW_MODE_MY_QUESTION?DeviceInfoUtil.getDeviceId(QNAListActivity.this):"");
				qnaDetail.putExtra("intent_search_item", etBoardSearch.getText().toString());
				startActivity(qnaDetail);
			}
		}
	};
	
	/**
	 * Builds and sends one list page request. The current search text always goes in the body, the
	 * device id only in the my-question tab, and the result arrives in packetResultHandler as code
	 * 300.
	 */
	private void getQNAList(String languageCd, int seqId, boolean isShowDlg)
	{
		// The empty-list message is hidden while loading; setAdapter decides again when the page
		// arrives.
		tvNoItem.setVisibility(View.GONE);
		// A fresh dialog is made each call, but it is handed to the task only when isShowDlg is
		// true, so footer paging runs without one.
		dp = new DialogProgress(this);
		ArrayList<String> key =new ArrayList<String>();
		ArrayList<String> value =new ArrayList<String>();
		key.add("search_item");
		value.add(etBoardSearch.getText().toString());
		key.add("device_id");
		if(viewMode==VIEW_MODE_MY_QUESTION)
		{
			// The my-question tab ignores the language filter and always asks for LT0000 together
			// with this device's id.
			languageCd = "LT0000";
			value.add(DeviceInfoUtil.getDeviceId(QNAListActivity.this));
		}
		else
		{
			value.add("");
		}
		
		DialogProgress dlg = null;
		if(isShowDlg)
		{
			dlg = dp;
		}
		// The path carries the language code, the values writeQNA sends as app_cd and bbs_cd, the
		// start index and the page size. For LT0000 and seqId 0 it ends in
		// /LT0000/AT0001/BCT0001/0/10.
		String url = "http://bbs-server.example:8888/bbs/qna/list/" + languageCd + "/AT0001/BCT0001/" + seqId + "/" + MAX_LIST_SIZE;
		// The code 300 passed here is the msg.what the handler matches to parse a list page.
		BlogHttpPostSendTask getQna = new BlogHttpPostSendTask(dlg, packetResultHandler, 300, getPostParameter(key, value,false));
		getQna.executeTask(url);
	}
	
	/**
	 * Posts the ask-form contents together with device, locale, carrier and app details. The reply
	 * comes back as code 310 and no progress dialog is shown.
	 */
	private void writeQNA()
	{
		ArrayList<String> key =new ArrayList<String>();
		ArrayList<String> value =new ArrayList<String>();
		// Fixed at false, so encrypt_yn is sent as "N" and getPostParameter passes every value
		// unchanged.
		boolean isEncodeing=false;
		key.add("service_national_id");
		value.add(DeviceInfoUtil.getSubCtr(QNAListActivity.this));
		key.add("ltcd");
		value.add(DeviceInfoUtil.getLanguage(QNAListActivity.this));
		key.add("bbs_cd");
		value.add("BCT0001");
		key.add("device_id");
		value.add(DeviceInfoUtil.getDeviceId(QNAListActivity.this));
		key.add("app_cd");
		value.add("AT0001");
		key.add("device_model");
		value.add(DeviceInfoUtil.getDeviceModel());
		key.add("device_language");
		value.add(DeviceInfoUtil.getDeviceLanguage(QNAListActivity.this));
		key.add("os_version");
		value.add(Build.VERSION.RELEASE);
		key.add("app_version");
		value.add(DeviceInfoUtil.getAppVersion(QNAListActivity.this));
		key.add("subscribe_mno");
		value.add(DeviceInfoUtil.getSubMno(QNAListActivity.this));
		key.add("subscribe_country");
		value.add(DeviceInfoUtil.getSubCtr(QNAListActivity.this));
		key.add("location_country");
		value.add(DeviceInfoUtil.getLocCtr(QNAListActivity.this));
		key.add("location_mno");
		value.add(DeviceInfoUtil.getLocMno(QNAListActivity.this));
		
		key.add("cr_id");
		value.add(DeviceInfoUtil.getPhoneNumber(QNAListActivity.this));
		key.add("phone");
		value.add(etAskQsPhoneNum.getText().toString());
		
		key.add("user_nm");
		value.add(etAskQsName.getText().toString());
		
		key.add("title");
		value.add(etAskQsTitle.getText().toString());
		
		key.add("contents");
		value.add(etAskQsComment.getText().toString());
		
		key.add("publicyn");
		// The server field is the inverse of the check box: checked (private) sends "N".
		value.add(isPrivate?"N":"Y");
		
		key.add("encrypt_yn");
		value.add(isEncodeing?"Y":"N");
		
		String url = "http://bbs-server.example:8888/bbs/qna/write";
		// A null dialog means the post shows no progress indicator.
		BlogHttpPostSendTask getQna = new BlogHttpPostSendTask(null, packetResultHandler, 310, getPostParameter(key, value, isEncodeing));
		getQna.executeTask(url);
	}
	
	/**
	 * Created on the main thread, so its callbacks run there and can touch views directly. Both
	 * codes show the network dialog on missing data; code 310 does so for a null bundle even when
	 * the screen is not in the foreground.
	 */
	Handler packetResultHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 310:
				{
					Bundle mRecvBundle = msg.getData();

					String data_body = "";

					// The task may deliver a message with no data bundle, which counts as a
					// network failure.
					if (mRecvBundle == null)
					{
						LayoutUtil.showDefaultDialog(QNAListActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						return;
					}

					data_body = mRecvBundle.getString("MSG_BODY_DATA");

					if (data_body == null)
					{
						if(isForeGround)
						{
							LayoutUtil.showDefaultDialog(QNAListActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
						return;

					}

					boolean isSuccese = false;
					if (data_body != null)
					{
						GlobalParseQnAWrite parser = new GlobalParseQnAWrite();
						parser.parse(data_body);
						// ref_code 1 marks success. The form is cleared and the screen switches to
						// the my-question tab so the new post can be seen.
						if (parser.ref_code == 1)
						{
							isSuccese = true;
							etAskQsTitle.setText("");
							etAskQsPhoneNum.setText("");
							etAskQsName.setText("");
							etAskQsComment.setText("");
							lastIdx=0;
							totalCnt=0;
							qnaBoardItems=new ArrayList<QnAInfo>();
							
							llBoard.setVisibility(View.VISIBLE);
							llBoardFilter.setVisibility(View.GONE);
							llAskQs.setVisibility(View.GONE);
							
							btnQnABoard.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
							btnQnABoard.setTextColor(getResources().getColor(R.color.color_023));
							btnQnAMyQs.setBackgroundResource(R.drawable.shape_btn_color_023_fill_center);
							btnQnAMyQs.setTextColor(getResources().getColor(R.color.color_026));
							btnQnAAskQs.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
							btnQnAAskQs.setTextColor(getResources().getColor(R.color.color_023));
							
							// viewMode is set before getQNAList because that method reads it to
							// choose the device id and language override.
							viewMode=VIEW_MODE_MY_QUESTION;
							
							getQNAList(LANG_CD, lastIdx, true);
						}
					}
					// Any failure, including a parsed reply with ref_code other than 1, shows the
					// network dialog when the screen is in the foreground.
					if (!isSuccese)
					{
						setAdapter(new ArrayList<QnAInfo>());
						if(isForeGround)
						{
							LayoutUtil.showDefaultDialog(QNAListActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
					}

					break;
				}
				case 300:
				{
					Bundle mRecvBundle = msg.getData();

					String data_body = "";

					if (mRecvBundle == null)
					{
						if(isForeGround)
						{
							LayoutUtil.showDefaultDialog(QNAListActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
						return;
					}

					data_body = mRecvBundle.getString("MSG_BODY_DATA");

					if (data_body == null)
					{
						if(isForeGround)
						{
							LayoutUtil.showDefaultDialog(QNAListActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
						return;

					}

					boolean isSuccese = false;
					if (data_body != null)
					{
						GlobalParseQnA parser = new GlobalParseQnA();
						parser.parse(data_body);
						// Only a ref_code of 1 with a non-empty list appends rows; anything else
						// goes to setAdapter with an empty list.
						if (parser.ref_code == 1)
						{
							// totalCnt is set before setAdapter because setAdapter compares the
							// last row's index with it to decide whether the footer stays.
							totalCnt=(int) parser.total;
							
							if(parser.list!=null&parser.count>0)
							{
								isSuccese = true;
								setAdapter(parser.list);
							}
						}
					}
					if (!isSuccese)
					{
						setAdapter(new ArrayList<QnAInfo>());
					}
					break;
				}

				default:
					break;
			}
		}

	};
	
	
	
	/**
	 * Appends a page and keeps the footer in step with the remaining rows. On the first call it
	 * builds the footer and adapter; later calls pass the current list to the existing adapter.
	 */
	private void setAdapter(ArrayList<QnAInfo> items)
	{
		// Rows are appended to whatever list the field currently holds, so a reset must replace
		// the field before the request returns.
		qnaBoardItems.addAll(items);
		
		// The first call attaches the footer before setAdapter, since ListView takes footers added
		// before the adapter is set.
		if(qnaAdapter==null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			footer = inflater.inflate(R.layout.activity_qna_footer, lvBoard, false);
			tvFooterMore=(TextView)footer.findViewById(R.id.tv_qna_footer_more);
			pbFooterMore=(ProgressBar)footer.findViewById(R.id.pb_qna_footer_more);
			lvBoard.addFooterView(footer);
			
			qnaAdapter=new QnAAdapter(this, R.layout.activity_qna_item, qnaBoardItems);
			lvBoard.setAdapter(qnaAdapter);
			lvBoard.setOnItemClickListener(qnaItemClickListener);
		}
		else
		{
			qnaAdapter.setItem(qnaBoardItems);
		}
		// The list view is hidden when nothing has been loaded, leaving room for the empty-state
		// text below.
		if(qnaBoardItems.size()==0)
		{
			lvBoard.setVisibility(View.GONE);
		}
		else
		{
			lvBoard.setVisibility(View.VISIBLE);
		}
		
		// The footer returns to its "more" state after a footer-triggered load.
		tvFooterMore.setVisibility(View.VISIBLE);
		pbFooterMore.setVisibility(View.GONE);
		
		// An empty page leaves lastIdx and the footer as they were.
		if(items.size()>0)
		{
			// The last row's index becomes the next start. For example, with totalCnt 23 a page
			// ending at index 10 gives lastIdx 10 and the footer stays.
			lastIdx=items.get(items.size()-1).index;
			// When the last index reaches the total, for example 23 of 23, there is nothing more
			// to load and the footer is removed.
			if(lastIdx==totalCnt)
			{
				if(lvBoard.getFooterViewsCount()>0)
				{
					lvBoard.removeFooterView(footer);
				}
			}
			else
			{
				// The footer may have been removed on an earlier, shorter result, so it is
				// re-added here when more rows remain.
				if(lvBoard.getFooterViewsCount()==0)
				{
					// Footer views must be added before the adapter is set, so the adapter is rebuilt
					lvBoard.addFooterView(footer);
					qnaAdapter=new QnAAdapter(this, R.layout.activity_qna_item, qnaBoardItems);
					lvBoard.setAdapter(qnaAdapter);
					lvBoard.setOnItemClickListener(qnaItemClickListener);
				}
			}
		}
		
		
		// The empty-state text depends on all rows loaded so far, not only on this page.
		if(qnaBoardItems.size()>0)
		{
			tvNoItem.setVisibility(View.GONE);
		}
		else
		{
			tvNoItem.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Pairs keys and values by position into form parameters, optionally encrypting each value
	 * with AES128.
	 */
	public static ArrayList<NameValuePair> getPostParameter(ArrayList<String> key, ArrayList<String> value, boolean isEncode)
	{
		// 서버에서 파싱할 데이터 연결 ArrayList 생성.
		ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
		// 1. Object instance creation
		AES128 incoder = new AES128();

		// Lists of different lengths produce an empty parameter list and no request fields.
		if (key.size() == value.size())
		{
			for (int i = 0; i < key.size(); i++)
			{
				try
				{
					if(isEncode)
					{
						// If encryption throws for an entry, the catch below drops that pair and
						// processing continues with the next one.
						parameter.add(new BasicNameValuePair(key.get(i), incoder.Encrypt(value.get(i), "YOUR_AES_KEY_16B")));
					}
					else
					{
						parameter.add(new BasicNameValuePair(key.get(i), value.get(i)));
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		// Callers pass this list straight to BlogHttpPostSendTask as the request body.
		return parameter;
	}
}
