/*
 * Shows one question-and-answer post fetched from a server, with buttons that step to neighbouring
 * posts and a title-bar toggle that machine-translates the text. onCreate reads the post id,
 * language, search item and device id from the intent, then init binds views and calls
 * getQNADetailContent, which posts the request. packetResultHandler receives both the detail reply
 * (what 320) and the translation reply (HANDLE_TRANCERATE) and fills the views. Moving to another
 * post starts a fresh instance of this activity with the neighbour's id and finishes the current
 * one. The str* fields keep the untranslated text so the toggle can restore it.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogTranslateLanguageSelect;
import com.calvivia.android.otog.utils.AES128;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.TransHttpTask;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseQnADetail;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QNAListDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String INTENT_SEQ_ID = "intent_seq_id";
	public static final String INTENT_IS_NEXT = "intent_is_next";
	public static final String INTENT_LANGUAGE = "intent_language";
	public static final String INTENT_SEARCH_ITEM = "intent_search_item";
	public static final String INTENT_DEVICE_ID = "intent_device_id";
	
	/**
	 * Set once a neighbour launch starts, so repeated taps cannot start several activities; it is
	 * reset only if building the intent throws.
	 */
	private boolean isClick = false;
	
	private String seqID = null;
	private String languageType;
	private String searchItem;
	private String deviceId;
	
	/**
	 * Neighbour ids from the server reply; "-1" means there is no neighbour in that direction, and
	 * null means the reply has not been handled yet.
	 */
	private String prevSeqID;
	private String nextSeqID;
	
	private ScrollView scvBody;
	
	private ImageView ivQnaDetailFlag;
	
	private TextView tvQnaDetailQTitle;
	private TextView tvQnaDetailQWriter;
	private TextView tvQnaDetailQPhone;
	private TextView tvQnaDetailQDate;
	private TextView tvQnaDetailQContents;
	
	private LinearLayout llQnaDetailAnswer;
	
	private TextView tvQnaDetailATitle;
	private TextView tvQnaDetailADate;
	private TextView tvQnaDetailAContents;
	
	private RelativeLayout rlBtnLeft;
	private RelativeLayout rlBtnCenter;
	private RelativeLayout rlBtnRight;
	
	private ImageView ivBtnLeft;
	private ImageView ivBtnRight;
	
	/* translate */
	private final int HANDLE_TRANCERATE = 258050;
	private TextView tvTitleTranceRate;
	/**
	 * True while translated text is on screen; it decides whether a tap on the translate button
	 * restores the original or requests a translation.
	 */
	private boolean isTranceRate = false;
	/**
	 * Original texts from the last successful load, kept so viewOriginal can undo a translation
	 * and doTransLate has source text to send.
	 */
	private String strQTitle;
	private String strQContents;
	private String strATitle;
	private String strAContents;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The slide direction depends on which neighbour button opened this screen; a missing
		// extra defaults to true and uses the left-slide pair.
		super.onCreate(savedInstanceState);
		
		// 액티비티 애니메이션 적용
		boolean isNext = getIntent().getBooleanExtra(INTENT_IS_NEXT, true);
		
		if (isNext) {
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_left);
		} else {
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
		}
		
		// set title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_qna_detail);
		//타이틀바 셋팅
		LayoutUtil.setTileBar(QNAListDetailActivity.this, R.layout.title_common, 
				R.id.ll_cm_title_bar_left, true, -1, 
				R.id.ll_cm_title_bar_right_1, false, -1, 
				R.id.ll_cm_title_bar_right_2, false, -1, 
				R.id.tv_cm_title_bar_title, getString(R.string.cm_qna), this);
		
		// 인텐트 얻기
		seqID = String.valueOf(getIntent().getIntExtra(INTENT_SEQ_ID, 0));
		// A missing INTENT_SEQ_ID extra defaults to 0, so seqID becomes "0" and that id is
		// requested.
		languageType = getIntent().getStringExtra(INTENT_LANGUAGE);
		searchItem = getIntent().getStringExtra(INTENT_SEARCH_ITEM);
		deviceId = getIntent().getStringExtra(INTENT_DEVICE_ID);
		
		// view 초기화
		init();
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
		// The left bottom button opens nextSeqID and the right one opens prevSeqID; each passes
		// the opposite INTENT_IS_NEXT so the new screen slides in from the matching side.
		switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			case R.id.rl_common_bottom_left:
				if (!isClick) {
					// Before the reply arrives nextSeqID is null, so this check passes but
					// Integer.valueOf(null) throws NumberFormatException; the catch then clears
					// isClick and nothing is launched.
					if (!"-1".equals(nextSeqID)) {
						isClick = true;
						
						// 새로운 액티비티 옵션 셋팅
						try {
							Intent contents = new Intent(this, QNAListDetailActivity.class);
							contents.putExtra(INTENT_SEQ_ID, Integer.valueOf(nextSeqID).intValue());
							contents.putExtra(INTENT_IS_NEXT, false);
							contents.putExtra(INTENT_LANGUAGE, languageType);
							contents.putExtra(INTENT_DEVICE_ID, deviceId);
							contents.putExtra(INTENT_SEARCH_ITEM, searchItem);
							
							startActivity(contents);
							// Finishing after startActivity replaces this screen rather than
							// stacking it, so the back stack keeps a single detail screen.
							finish();
						} catch (Exception e) {
							isClick = false;
						}
					}
				}					
				break;
			case R.id.rl_common_bottom_center:
				finish();
				break;
			case R.id.rl_common_bottom_right:
				if (!isClick) {
					if (!"-1".equals(prevSeqID)) {
						isClick = true;
						
						// 새로운 액티비티 옵션 셋팅
						try {
							Intent contents = new Intent(this, QNAListDetailActivity.class);
							contents.putExtra(INTENT_SEQ_ID, Integer.valueOf(prevSeqID).intValue());
							contents.putExtra(INTENT_IS_NEXT, true);
							contents.putExtra(INTENT_LANGUAGE, languageType);
							contents.putExtra(INTENT_DEVICE_ID, deviceId);
							contents.putExtra(INTENT_SEARCH_ITEM, searchItem);
							
							startActivity(contents);
							finish();
						} catch (Exception e) {
							isClick = false;
						}
					}
				}
				break;
			case R.id.ll_cm_title_bar_trance:
				// Toggle between states: a second tap restores the stored originals without
				// another network call.
				if (isTranceRate) {
					viewOriginal();
					isTranceRate = false;
					tvTitleTranceRate.setText(getString(R.string.page_translation));
				} else {
					SharedPreferences spf = getSharedPreferences("TALK", 0);
					// The saved translation language wins; with none saved, the device language is
					// used.
					String lan = spf.getString("TRANSLATE_CODE", DeviceInfoUtil.getDeviceLanguage(this));
					doTransLate(lan);
					
					// The label reads "translating" until the handler replaces it with "view
					// original" once results arrive.
					tvTitleTranceRate.setText(getString(R.string.page_translating));
				}
				break;
			case R.id.ll_cm_title_bar_trance_setting:
				showLanguageSelect();
				break;
			default:
				break;
		}
	}
	
	
	private void init() {
		// find view
		scvBody = (ScrollView) findViewById(R.id.scv_body);
		
		ivQnaDetailFlag = (ImageView) findViewById(R.id.iv_qna_detail_user_flag);
		
		tvQnaDetailQTitle = (TextView) findViewById(R.id.tv_qna_detail_question_title);
		tvQnaDetailQWriter = (TextView) findViewById(R.id.tv_qna_detail_question_writer);
		tvQnaDetailQPhone = (TextView) findViewById(R.id.tv_qna_detail_question_phone);
		tvQnaDetailQDate = (TextView) findViewById(R.id.tv_qna_detail_question_date);
		tvQnaDetailQContents = (TextView) findViewById(R.id.tv_qna_detail_question_content);
		
		llQnaDetailAnswer = (LinearLayout) findViewById(R.id.ll_qna_detail_answer);
		
		tvQnaDetailATitle = (TextView) findViewById(R.id.tv_qna_detail_answer_title);
		tvQnaDetailADate = (TextView) findViewById(R.id.tv_qna_detail_answer_date);
		tvQnaDetailAContents = (TextView) findViewById(R.id.tv_qna_detail_answer_content);
		
		rlBtnLeft = (RelativeLayout)findViewById(R.id.rl_common_bottom_left);
		rlBtnCenter = (RelativeLayout)findViewById(R.id.rl_common_bottom_center);
		rlBtnRight = (RelativeLayout)findViewById(R.id.rl_common_bottom_right);
		
		ivBtnLeft = (ImageView)findViewById(R.id.iv_common_bottom_left);
		ivBtnRight = (ImageView)findViewById(R.id.iv_common_bottom_right);
		
		// listener setting
		rlBtnLeft.setOnClickListener(this);
		rlBtnCenter.setOnClickListener(this);
		rlBtnRight.setOnClickListener(this);
		
		// 질문 디테일 컨텐츠 가져오기
		scvBody.setVisibility(View.INVISIBLE);
		
		getQNADetailContent();
	}
	
	
	public void getQNADetailContent() { 
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		
		key.add("search_item");
		value.add(searchItem);

		key.add("device_id");
		value.add(deviceId);
		// The path is built from languageType and seqID; the search item and device id travel as
		// POST parameters instead.
		String url =  "http://qna.example:8888/bbs/qna/detail/"+ languageType+"/AT0001/BCT0001/" + seqID;
		
		// The reply is delivered to packetResultHandler with what 320; false means the parameter
		// values are sent unencrypted.
		BlogHttpPostSendTask getQnaDetail = new BlogHttpPostSendTask(getProgressDialLog(), packetResultHandler, 320,
				getPostParameter(key, value, false));
		getQnaDetail.executeTask(url);
	}
	
	
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 320:
					Bundle b = msg.getData();
					
					// A null bundle, a null body and a parse failure all lead to the same
					// network-check dialog, and the body stays hidden in each case.
					if (b == null) {
						LayoutUtil.showDefaultDialog(QNAListDetailActivity.this, getString(R.string.cm_cmt_check_network), 
								getString(R.string.cm_ok_btn), null, true, null, null);
					} else {
						String body = b.getString("MSG_BODY_DATA");
							
						if (body == null) {
							LayoutUtil.showDefaultDialog(QNAListDetailActivity.this, getString(R.string.cm_cmt_check_network), 
									getString(R.string.cm_ok_btn), null, true, null, null);
						} else {
							// 데이터 파싱
							if (body != null) {
								GlobalParseQnADetail parse = new GlobalParseQnADetail();
								
								if (parse.parse(body)) {
									// A ref_code of 1 marks a usable post; any other value shows
									// an unknown-post layout with an error text in place of the
									// contents.
									if (parse.ref_code == 1) {
										// 화면 셋팅
										scvBody.setVisibility(View.VISIBLE);
										
										// 이전, 다음 값 셋팅
										prevSeqID = parse.qnaDetailInfo.qSeqPrevID;
										nextSeqID = parse.qnaDetailInfo.qSeqNextID;
										
										// The end-of-list icons are chosen here: no previous post
										// changes the right icon, and no next post changes the
										// left icon.
										if ("-1".equals(prevSeqID)) {
											ivBtnRight.setImageResource(R.drawable.qna_ico_next_h);
										} 

										if ("-1".equals(nextSeqID)) {
											ivBtnLeft.setImageResource(R.drawable.qna_ico_prev_h);
										}
										
										ivQnaDetailFlag.setImageResource(cUtil.getFlag(parse.qnaDetailInfo.qSerNationalID));
										
										strQTitle = parse.qnaDetailInfo.qUserTitle;
										tvQnaDetailQTitle.setText(strQTitle);
										tvQnaDetailQWriter.setText(parse.qnaDetailInfo.qUserName);
										// The phone number is passed through
										// StringUtil.getSecretPhoneNumber before display rather
										// than shown raw.
										tvQnaDetailQPhone.setText(StringUtil.getSecretPhoneNumber(parse.qnaDetailInfo.qUserPhone));
										tvQnaDetailQDate.setText(parse.qnaDetailInfo.qRcDate);
										
										strQContents = parse.qnaDetailInfo.qUserContents;
										tvQnaDetailQContents.setText(strQContents);
										
										// An empty answer body hides the whole answer block and
										// leaves strATitle and strAContents null, which
										// doTransLate replaces with empty strings.
										if ("".equals(parse.qnaDetailInfo.aUserContents)) {
											llQnaDetailAnswer.setVisibility(View.GONE);
										} else {
											llQnaDetailAnswer.setVisibility(View.VISIBLE);
											
											strATitle = parse.qnaDetailInfo.aUserTitle;
											tvQnaDetailATitle.setText(strATitle);
											tvQnaDetailADate.setText(parse.qnaDetailInfo.aRcDate);
											
											strAContents = parse.qnaDetailInfo.aUserContents; 
											tvQnaDetailAContents.setText(strAContents);
										}
									} else {
										// The body is not made visible in this branch, so these
										// placeholders stay hidden.
										ivQnaDetailFlag.setImageResource(R.drawable.flag_blank);
										tvQnaDetailQTitle.setText(getString(R.string.cm_unknown));
										tvQnaDetailQWriter.setText(getString(R.string.cm_unknown));
										tvQnaDetailQPhone.setText(getString(R.string.cm_unknown));
										tvQnaDetailQDate.setText(getString(R.string.cm_unknown));
										tvQnaDetailQContents.setText(getString(R.string.mvoip_p_error_15_content));
										
										llQnaDetailAnswer.setVisibility(View.GONE);
										
										// Setting both ids to "-1" stops both neighbour buttons
										// from starting anything.
										prevSeqID = "-1";
										nextSeqID = "-1";
									}
								} else {
									LayoutUtil.showDefaultDialog(QNAListDetailActivity.this, getString(R.string.cm_cmt_check_network), 
											getString(R.string.cm_ok_btn), null, true, null, null);
								}	
							}
						}
					}
					break;
					
				case HANDLE_TRANCERATE:
					Bundle bt = msg.getData();
					if (bt == null) {
						Toast.makeText(QNAListDetailActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
						tvTitleTranceRate.setText(getString(R.string.page_translation));
					} else {
						// Results are read by position: 0 question title, 1 question contents, 2
						// answer title, 3 answer contents, matching the URL order in doTransLate;
						// extra entries are ignored.
						ArrayList<String> arrResult = bt.getStringArrayList("MSG_BODY_DATA");
						
						if (arrResult == null) {
							Toast.makeText(QNAListDetailActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
							tvTitleTranceRate.setText(getString(R.string.page_translation));
						} else {
							for(int i = 0; i < arrResult.size(); i++) {
								if (i == 0) {
									tvQnaDetailQTitle.setText(arrResult.get(i));
									
								} else if (i == 1) {
									tvQnaDetailQContents.setText(arrResult.get(i));
									
								} else if (i == 2) {
									tvQnaDetailATitle.setText(arrResult.get(i));
									
								} else if (i == 3) {
									tvQnaDetailAContents.setText(arrResult.get(i));
								}
								
								// This runs inside the loop, so an empty result list leaves the
								// label at "translating" and isTranceRate false.
								tvTitleTranceRate.setText(getString(R.string.page_view_original));
								isTranceRate = true;
							}
						}
					}
					break;
			}
		}
	};
	
	
	 /**
	  * Pairs key.get(i) with value.get(i); if the two lists differ in size, an empty list is
	  * returned. A pair whose encryption throws is skipped silently, so the result can be shorter
	  * than the input.
	  */
	 public static ArrayList<NameValuePair> getPostParameter(ArrayList<String> key, ArrayList<String> value, boolean isEncode) {
		ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
		
		AES128 incoder = new AES128();
		
		if(key.size() == value.size()) {
			for(int i=0; i<key.size(); i++) {
				try {
					if(isEncode) {
						// Only used when isEncode is true, in which case each value is encrypted
						// with AES128 before it is added.
						parameter.add(new BasicNameValuePair(key.get(i), incoder.Encrypt(value.get(i), "PLACEHOLDER_KEY!")));
					} else {
						parameter.add(new BasicNameValuePair(key.get(i), value.get(i)));
					}
					
				} catch (Exception e) {
				}
			}
		}
		
		return parameter;
	}	
	 
	 /**
	  * Builds four GET URLs from one template, with the target language filled into two slots and
	  * the URL-encoded text in the last.
	  */
	 private void doTransLate(String lan) {
			// translate
			String urlFormat = "https://translate.google.co.kr/translate_a/t?client=t&sl=auto&tl=%s&hl=ko&sc=2&ie=UTF-8&oe=UTF-8&uptl=%s&oc=1&prev=conf&psl=auto&ptl=ja&otf=1&rom=1&it=sel.1884&ssel=3&tsel=3&q=%s";

			// The single-argument URLEncoder.encode uses the platform default charset.
			String urlQTitle = String.format(urlFormat, lan, lan, URLEncoder.encode(strQTitle));
			String urlQContents = String.format(urlFormat, lan, lan, URLEncoder.encode(strQContents));
			// The answer fields are null when the post has no answer, so empty strings are sent in
			// their place to keep four requests and keep the result positions fixed.
			String urlATitle = String.format(urlFormat, lan, lan, URLEncoder.encode(strATitle == null ? "" : strATitle));
			String urlAContents = String.format(urlFormat, lan, lan, URLEncoder.encode(strAContents == null ? "" : strAContents));
																				   
			// Results come back to the same handler under HANDLE_TRANCERATE, with the progress
			// dialog shown while the requests run.
			TransHttpTask httpSendTask = new TransHttpTask(getProgressDialLog(), packetResultHandler, HANDLE_TRANCERATE, "GET", QNAListDetailActivity.this);
			httpSendTask.executeTask(urlQTitle, urlQContents, urlATitle, urlAContents);
	 }
	 
	 /**
	  * Puts back the texts saved at load time; the caller clears isTranceRate and resets the
	  * label.
	  */
	 private void viewOriginal() {
		 tvQnaDetailQTitle.setText(strQTitle);
		 tvQnaDetailQContents.setText(strQContents);
		 tvQnaDetailATitle.setText(strATitle);
		 tvQnaDetailAContents.setText(strAContents);
	 }
	 
	 private void showLanguageSelect() {
			// Opens the language picker with the saved code, or the device language if none is
			// saved, as its initial choice.
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			String lan = spf.getString("TRANSLATE_CODE", DeviceInfoUtil.getDeviceLanguage(this));
			
			DialogTranslateLanguageSelect transDlg = new DialogTranslateLanguageSelect(this, onTranslateSelect, lan);
			transDlg.show();
	 }
	 
	 private DialogTranslateLanguageSelect.OnTranslateSelect onTranslateSelect = new DialogTranslateLanguageSelect.OnTranslateSelect() {
		@Override
		public void onSelect(String languageCode) {
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			// commit writes the choice synchronously, so a later toggle reads the new code; the
			// translation then starts at once without going through the toggle in onClick.
			spf.edit().putString("TRANSLATE_CODE", languageCode).commit();
			
			doTransLate(languageCode);
		}
	 };
}
