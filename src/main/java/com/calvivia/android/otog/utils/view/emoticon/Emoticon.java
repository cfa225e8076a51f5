/*
 * A RelativeLayout panel for choosing emoticons. It builds a tab strip from an EmoticonResource
 * and switches its body between three views: an emoticon pager, a six-slot shop, or a download
 * prompt for a pack whose files are not all present. init must run first, because it sets the
 * context and database handle, inflates the layout and fills the shop slot lists;
 * setEmoticonResource comes next and rebuilds the tabs. Tab taps, emoticonShow, changeSize and the
 * end of a download all lead back to setPagerAdapter, which redraws the body for the current tab
 * id. That id is kept both in strMode and in emoticonResource.strMode, and getStrMode reads the
 * resource's copy whenever a resource is set.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.EmoticonDownLoadDetail;
import com.calvivia.android.otog.fragment.activitys.EmoticonDownLoadList;
import com.calvivia.android.otog.fragment.activitys.EmoticonSettingActivity;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields stay null until init inflates R.layout.common_emoticon and looks them up, so any
 * public method that touches a view must run after init.
 */
public class Emoticon extends RelativeLayout {
	
	/**
	 * Assigned only in init; starting activities, reading resources and opening preferences all go
	 * through it.
	 */
	private Context mContext;
	private OnEmoticonSelect onEmoticonSelect;
	/**
	 * Read only in init, to load the list of downloadable packs into shopItems.
	 */
	private TalkSQLiteExecute talkSql;
	
	//SHOP

	
	private LinearLayout llEmoticonBody;
	/**
	 * Download panel: a thumbnail, a name, a Download button, and a progress row with a cancel
	 * icon and a percent label; it is also reused for the empty recent-emoticons message.
	 */
	private LinearLayout llEmoticonDownload;
	private ILImageView ivEmoticonDownloadThumb;
	private TextView tvEmoticonDownloadName;
	private Button btnEmoticonDownload;
	private LinearLayout llEmoticonDownloadState;
	private ProgressBar pbEmoticonDownload;
	private ImageView ivEmoticonDownloadCancel;
	private TextView tvEmoticonDownloadState;
	
	/**
	 * Shop panel with a fixed six slots; each slot has a container, a thumbnail, a name and a
	 * state label.
	 */
	private LinearLayout llEmoticonShop;
	private TextView tvEmoticonShopAll;
	private LinearLayout llEmoticonShopItem1;
	private ILImageView ivEmoticonShopItem1;
	private TextView tvEmoticonShopItemName1;
	private TextView tvEmoticonShopItemState1;
	
	private LinearLayout llEmoticonShopItem2;
	private ILImageView ivEmoticonShopItem2;
	private TextView tvEmoticonShopItemName2;
	private TextView tvEmoticonShopItemState2;
	
	private LinearLayout llEmoticonShopItem3;
	private ILImageView ivEmoticonShopItem3;
	private TextView tvEmoticonShopItemName3;
	private TextView tvEmoticonShopItemState3;
	
	private LinearLayout llEmoticonShopItem4;
	private ILImageView ivEmoticonShopItem4;
	private TextView tvEmoticonShopItemName4;
	private TextView tvEmoticonShopItemState4;
	
	private LinearLayout llEmoticonShopItem5;
	private ILImageView ivEmoticonShopItem5;
	private TextView tvEmoticonShopItemName5;
	private TextView tvEmoticonShopItemState5;
	
	private LinearLayout llEmoticonShopItem6;
	private ILImageView ivEmoticonShopItem6;
	private TextView tvEmoticonShopItemName6;
	private TextView tvEmoticonShopItemState6;
	
	/**
	 * Three parallel lists, filled in init in slot order 1 to 6, so index i in each list is the
	 * slot that shows shopItems.get(i).
	 */
	private ArrayList<ILImageView> arrShopImgs = new ArrayList<ILImageView>();
	private ArrayList<TextView> arrShopNames = new ArrayList<TextView>();
	private ArrayList<TextView> arrShopStates = new ArrayList<TextView>();
	
	
	
	
	/**
	 * Overlay that emoticonHide shows and emoticonShow hides.
	 */
	private LinearLayout llEmoticonHide = null;
	/**
	 * Null until setEmoticonResource; while null, setPagerAdapter and changeSize leave the body as
	 * it is.
	 */
	public EmoticonResource emoticonResource;
	/**
	 * Pack name shown in the download panel; it is set only when the tab changes through a
	 * listener, so it keeps its earlier value otherwise.
	 */
	public String strTabName;

	
	private EmoticonAdapter mAdapter = null;
	private ViewPager mPager = null;
	private CirclePageIndicator mIndicator = null;
	private HorizontalScrollView hscvTab = null;
	private LinearLayout llTab = null;
	private boolean isEcoShow = false;
	/**
	 * One tab view per entry of emoticonResource.arrEmoticons, added in a posted runnable; until
	 * that runs, setTab has nothing to highlight.
	 */
	private ArrayList<EmoticonTabLayout> arrTabs = new ArrayList<EmoticonTabLayout>();

	/**
	 * Replaced in init by the database query; later changes to the downloadable list are not seen
	 * here.
	 */
	private ArrayList<EmoticonTabInfo> shopItems = new ArrayList<EmoticonTabInfo>();
	
	
	public interface OnEmoticonTabSelect {
		public void onSelect(String strId);
	}
	/**
	 * Handles tab-strip taps, and does nothing while isLock is set during a download.
	 * "EMOTICON_SETTING" opens the settings screen without changing the tab, and a tap on the tab
	 * that is already current is ignored. Any other id becomes the mode, and then the highlight
	 * and the body are redrawn.
	 */
	private OnEmoticonTabSelect onEmoticonTabSelect = new OnEmoticonTabSelect() {
		
		@Override
		public void onSelect(String strId) { //이모티콘 설정 버튼 등이 눌렸을때 합니다.
			if(!isLock) {
				if(strId.equals("EMOTICON_SETTING")) {
					mContext.startActivity(new Intent(mContext, EmoticonSettingActivity.class));
				} else if(!getStrMode().equals(strId)) { //이전에 선택하고 다른 탭을 선택했을때는 반응합니다.
					setStrMode(strId);
					// Takes the name of the last entry whose tab id matches; if none matches,
					// strTabName keeps its previous value.
					for(int i = 0 ; i < emoticonResource.arrEmoticons.size() ; i++) {
						if(emoticonResource.arrEmoticons.get(i).getTabId().equals(strId)) {
							strTabName = emoticonResource.arrEmoticons.get(i).getEmoName();
						}
					}
					setTab();
					setPagerAdapter();
				}
			}
		}
	};



	/**
	 * -1 means no size has been given; the adapter then receives -1, otherwise height minus
	 * bottomHeight.
	 */
	private int height = -1;
	private int bottomHeight = -1;  //미디어 오픈번 누를시에 줄이기 위한 광역변수 (밑에 탭바의 높이)
	/**
	 * Passed into each new EmoticonAdapter, which reports the mode, page and position of the
	 * emoticon the user picks.
	 */
	public interface OnEmoticonSelect {
		public void onEmoticonSelect(String strMode, int page, int pos);
	}
	public Emoticon(Context context) {
		super(context);
	}
	public Emoticon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Only replaces the callback and ignores context; an existing adapter keeps the old callback
	 * until setPagerAdapter builds a new one.
	 */
	public void setItem(Context context, OnEmoticonSelect onEmoticonSelect) {
		this.onEmoticonSelect = onEmoticonSelect;
	}
	public void setInit(OnEmoticonSelect onEmoticonSelect) {
		this.onEmoticonSelect = onEmoticonSelect;
	}
	/**
	 * Must run before every other method: it sets mContext and talkSql, inflates the layout into
	 * this view and collects the shop slot views.
	 */
	public void init(Context context, OnEmoticonSelect onEmoticonSelect, TalkSQLiteExecute talkSql) {
		bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.emoticon_bottom_height);
		mContext = context;
		this.onEmoticonSelect = onEmoticonSelect;
		this.talkSql = talkSql;
		LayoutInflater infService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The true argument attaches the inflated views to this layout, which is what lets the
		// findViewById calls below find them.
		infService.inflate(R.layout.common_emoticon, this, true);
		
		llEmoticonHide = (LinearLayout) findViewById(R.id.ll_emoticon_hide);
		mPager = (ViewPager) findViewById(R.id.pg_emoticon);
		mIndicator = (CirclePageIndicator) findViewById(R.id.ic_emoticon);
		shopItems = this.talkSql.getExecuteEmoticon().getDownLoadEmoticons();
		//다운받을수있는 이모티콘의 정보들 리턴.
		
		hscvTab = (HorizontalScrollView) findViewById(R.id.hscv_emoticon_tab);
		llTab = (LinearLayout) findViewById(R.id.ll_emoticon_tab);
		
		//SHOP
		llEmoticonBody = (LinearLayout) findViewById(R.id.ll_emoticon_body);
		llEmoticonDownload = (LinearLayout) findViewById(R.id.ll_emoticon_download);
		ivEmoticonDownloadThumb = (ILImageView) findViewById(R.id.iv_emoticon_download_thumb);
		tvEmoticonDownloadName = (TextView) findViewById(R.id.tv_emoticon_download_name);
		btnEmoticonDownload = (Button) findViewById(R.id.btn_emoticon_download);
		llEmoticonDownloadState = (LinearLayout) findViewById(R.id.ll_emoticon_download_state);
		pbEmoticonDownload = (ProgressBar) findViewById(R.id.pb_emoticon_download);
		ivEmoticonDownloadCancel = (ImageView) findViewById(R.id.iv_emoticon_download_cancel);
		tvEmoticonDownloadState = (TextView) findViewById(R.id.tv_emoticon_download_progress);
		
		llEmoticonShop = (LinearLayout) findViewById(R.id.ll_emoticon_shop);
		tvEmoticonShopAll = (TextView) findViewById(R.id.tv_emoticon_shop_all);
		llEmoticonShopItem1 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_1);
		ivEmoticonShopItem1 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_1);
		tvEmoticonShopItemName1 = (TextView) findViewById(R.id.tv_emoticon_shop_item_1_name);
		tvEmoticonShopItemState1 = (TextView) findViewById(R.id.tv_emoticon_shop_item_1_state);
		
		llEmoticonShopItem2 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_2);
		ivEmoticonShopItem2 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_2);
		tvEmoticonShopItemName2 = (TextView) findViewById(R.id.tv_emoticon_shop_item_2_name);
		tvEmoticonShopItemState2 = (TextView) findViewById(R.id.tv_emoticon_shop_item_2_state);
		
		llEmoticonShopItem3 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_3);
		ivEmoticonShopItem3 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_3);
		tvEmoticonShopItemName3 = (TextView) findViewById(R.id.tv_emoticon_shop_item_3_name);
		tvEmoticonShopItemState3 = (TextView) findViewById(R.id.tv_emoticon_shop_item_3_state);
		
		llEmoticonShopItem4 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_4);
		ivEmoticonShopItem4 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_4);
		tvEmoticonShopItemName4 = (TextView) findViewById(R.id.tv_emoticon_shop_item_4_name);
		tvEmoticonShopItemState4 = (TextView) findViewById(R.id.tv_emoticon_shop_item_4_state);
		
		llEmoticonShopItem5 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_5);
		ivEmoticonShopItem5 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_5);
		tvEmoticonShopItemName5 = (TextView) findViewById(R.id.tv_emoticon_shop_item_5_name);
		tvEmoticonShopItemState5 = (TextView) findViewById(R.id.tv_emoticon_shop_item_5_state);
		
		llEmoticonShopItem6 = (LinearLayout) findViewById(R.id.ll_emoticon_shop_item_6);
		ivEmoticonShopItem6 = (ILImageView) findViewById(R.id.iv_emoticon_shop_item_6);
		tvEmoticonShopItemName6 = (TextView) findViewById(R.id.tv_emoticon_shop_item_6_name);
		tvEmoticonShopItemState6 = (TextView) findViewById(R.id.tv_emoticon_shop_item_6_state);
		
		tvEmoticonShopAll.setText(mContext.getString(R.string.callhistory_all)+ ">");
		
		// Slots start clickable, but setPagerAdapter in shop mode removes these listeners when
		// fewer than six pack entries exist.
		llEmoticonShopItem1.setOnClickListener(onClick);
		llEmoticonShopItem2.setOnClickListener(onClick);
		llEmoticonShopItem3.setOnClickListener(onClick);
		llEmoticonShopItem4.setOnClickListener(onClick);
		llEmoticonShopItem5.setOnClickListener(onClick);
		llEmoticonShopItem6.setOnClickListener(onClick);
		
		tvEmoticonShopAll.setOnClickListener(onClick);
		
		
		arrShopImgs.add(ivEmoticonShopItem1);
		arrShopImgs.add(ivEmoticonShopItem2);
		arrShopImgs.add(ivEmoticonShopItem3);
		arrShopImgs.add(ivEmoticonShopItem4);
		arrShopImgs.add(ivEmoticonShopItem5);
		arrShopImgs.add(ivEmoticonShopItem6);
		
		arrShopNames.add(tvEmoticonShopItemName1);
		arrShopNames.add(tvEmoticonShopItemName2);
		arrShopNames.add(tvEmoticonShopItemName3);
		arrShopNames.add(tvEmoticonShopItemName4);
		arrShopNames.add(tvEmoticonShopItemName5);
		arrShopNames.add(tvEmoticonShopItemName6);
		
		
		arrShopStates.add(tvEmoticonShopItemState1);
		arrShopStates.add(tvEmoticonShopItemState2);
		arrShopStates.add(tvEmoticonShopItemState3);
		arrShopStates.add(tvEmoticonShopItemState4);
		arrShopStates.add(tvEmoticonShopItemState5);
		arrShopStates.add(tvEmoticonShopItemState6);
		
		
		
	}
	/**
	 * The base tab id is the literal "EMOCITON_BASE"; every comparison in this class uses that
	 * exact string, so a change must update all of them together.
	 */
	private String strMode = "EMOCITON_BASE";
	/**
	 * Returns the resource's mode when a resource is set, and otherwise the base id; it never
	 * returns the private strMode field.
	 */
	private String getStrMode() {
		if(emoticonResource == null) {
			return "EMOCITON_BASE";
		} else {
			return emoticonResource.strMode;	
		}
	}
	/**
	 * Each call commits "EMOCITON_BASE" under LAST_EMOTICON_TAB in the "TALK" preferences,
	 * whatever Mode is passed. It then writes Mode into both the field and the resource, so the
	 * two copies stay equal.
	 */
	private void setStrMode(String Mode) {
		
		SharedPreferences app_pref = (SharedPreferences) mContext.getSharedPreferences("TALK",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_pref.edit();
		editor.putString("LAST_EMOTICON_TAB", "EMOCITON_BASE").commit();	//처음에 베이스 이모티콘으로 보여주기 위함.
		
		if(emoticonResource == null) {
			strMode = Mode;
		} else {
			strMode = Mode;
			emoticonResource.strMode = Mode;
		}
	}

	/**
	 * Marks as clicked the tab whose id equals the current mode and unmarks all others; it works
	 * only on tabs that already exist in arrTabs.
	 */
	public void setTab() {
		for(EmoticonTabLayout tab : arrTabs) {
			if(tab.tabItem.getTabId().equals(getStrMode())) {
				tab.setClick();
			} else {
				tab.setUnClick();
			}
		}
	}
	/**
	 * A null argument clears the resource, which turns setPagerAdapter and changeSize into no-ops.
	 * A non-null one takes its saved mode, clears isReset, rebuilds the tab strip, falls back to
	 * the base tab if the saved pack is not installed, and redraws the body.
	 */
	public void setEmoticonResource(EmoticonResource emoticonresource) {
		this.emoticonResource = emoticonresource;
		
		if(this.emoticonResource != null) {
			this.strMode = this.emoticonResource.strMode;
			this.emoticonResource.isReset = false;
			// The old tabs are dropped right away, but the new ones arrive only when the posted
			// runnable runs, so between the two steps arrTabs is empty.
			arrTabs.clear();
			
			//탭 설정
			llTab.removeAllViews();
			// Posted to the tab layout's queue; it reads the emoticonResource field when it runs,
			// not the argument given here.
			llTab.post(new Runnable() {
				@Override
				public void run() {
					for(int i = 0 ; i < emoticonResource.arrEmoticons.size() ; i++) {
						EmoticonTabLayout tab = new EmoticonTabLayout(mContext, emoticonResource.arrEmoticons.get(i), emoticonResource.emoticonImageLoader, onEmoticonTabSelect);
						arrTabs.add(tab);
						llTab.addView(tab);
					}
					
				}
			});
			
			//다운로드 받은 이모티콘 팩에 속하지 않은 이모티콘일때는 일단 베이스 이모티콘을 깝니다.
			if(!emoticonResource.isInstallEmoticon(getStrMode())) {
				// A saved tab whose pack is not installed is reset to the base set before the body
				// is drawn.
				setStrMode("EMOCITON_BASE");
			}
			
			if(this.emoticonResource != null) {
				// Copies the mode, possibly just reset, back into the resource so both copies
				// agree before setPagerAdapter reads it.
				this.emoticonResource.strMode = strMode;
			}
			setPagerAdapter();
			
		}
		
		
		
	}
	/**
	 * Stores the available height and rebuilds the pager so the adapter gets the new height;
	 * before a resource is set it only stores the value.
	 */
	public void changeSize(final int height) {
		this.height = height;
		if(emoticonResource != null) {
			setPagerAdapter();
		}
	}
	
	
	/**
	 * Picks one of four layouts for the current mode: the shop grid for "EMOTICON_SHOP"; an empty
	 * message for recent emoticons when none exist; the emoticon pager when the pack is base,
	 * recent, or has all its files; and otherwise the download prompt.
	 */
	public void setPagerAdapter() {	//선택된 탭에 따라 샵, 다운로드, 이모티콘 화면을 셋팅합니다.
		if(emoticonResource != null) {
			boolean isBasic = false;
			// The base and recent tabs skip the file check that downloaded packs go through.
			if(getStrMode().equals("EMOCITON_BASE") || getStrMode().equals("EMOTICON_HISTORY")) {	//베이스에 대해서는 파일이 없다고 판단합니다.
				isBasic = true;	//베이스
			} 
			// May be null, for example for the shop id; the shop branch does not use it.
			EmoticonInfoWraper emoWraper = emoticonResource.getEmoticonWraper(getStrMode());
			
			
			if(getStrMode().equals("EMOTICON_SHOP")) {
				llEmoticonBody.setVisibility(View.GONE);
				llEmoticonShop.setVisibility(View.VISIBLE);
				llEmoticonDownload.setVisibility(View.GONE);
				

				// With fewer than six entries the slots lose their listeners and keep their
				// earlier content, so onClick never asks shopItems for an index it does not have.
				if(shopItems.size() < 6) {
					llEmoticonShopItem1.setOnClickListener(null);
					llEmoticonShopItem2.setOnClickListener(null);
					llEmoticonShopItem3.setOnClickListener(null);
					llEmoticonShopItem4.setOnClickListener(null);
					llEmoticonShopItem5.setOnClickListener(null);
					llEmoticonShopItem6.setOnClickListener(null);
				} else { //6개 이상일 때.
					
					llEmoticonShopItem1.setOnClickListener(onClick);
					llEmoticonShopItem2.setOnClickListener(onClick);
					llEmoticonShopItem3.setOnClickListener(onClick);
					llEmoticonShopItem4.setOnClickListener(onClick);
					llEmoticonShopItem5.setOnClickListener(onClick);
					llEmoticonShopItem6.setOnClickListener(onClick);
					
					// Fills slot i from shopItems.get(i): a thumbnail through the shared loader,
					// then the pack name, then a state label.
					for(int i = 0 ; i < 6 ; i++) {
					
						ILImageView ivImg = arrShopImgs.get(i);
						TextView tvName = arrShopNames.get(i);
						TextView tvState = arrShopStates.get(i);
						
						String savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
						String downloadUrl = ImageUtil.getDownLoadURL(mContext, "6", shopItems.get(i).getTabId(), "1");
						// The loader is handed the target view and cache path; when it returns
						// null, the placeholder thumbnail is set.
						Bitmap bitmap = emoticonResource.emoticonImageLoader.addLoadData(downloadUrl, 0, shopItems.get(i).getTabId(), ivImg, savePath, null, null);
						if(bitmap == null) {
							ivImg.setImageResource(R.drawable.cm_ico_image_thum);
						}
						tvName.setText(shopItems.get(i).getEmoName());
						
						// Installed packs show the downloaded label; other packs show the free
						// label when the price string is exactly "0", and otherwise the raw price
						// string.
						if(emoticonResource.isInstallEmoticon(shopItems.get(i).getTabId())) {
							tvState.setTextColor(mContext.getResources().getColor(R.color.color_004));
							tvState.setText(mContext.getString(R.string.emoticon_donwloaded));
						} else {
							tvState.setTextColor(mContext.getResources().getColor(R.color.color_023));
							if(shopItems.get(i).getEmoPrice().equals("0")) {
								tvState.setText(mContext.getString(R.string.emoticon_free));
							} else {
								tvState.setText(shopItems.get(i).getEmoPrice());
							}
						}
						
					}
				}
				
				
			} else {
				if(isBasic || (emoWraper != null && emoWraper.isAllFileAvailable(mContext))) { //오픈 상태
					// Recent tab with zero items: the download panel is reused as an empty
					// message, with the button, thumbnail and progress views hidden.
					if(getStrMode().equals("EMOTICON_HISTORY") 
							&& emoticonResource.getEmoticonWraper(getStrMode()) != null
							&& emoticonResource.getEmoticonWraper(getStrMode())
							.getAllEmoticonItems().size() == 0) {	//최근 이모티콘 목록 0개일때.
						//1. 최근 이모티콘 이미지 없음 상태
						llEmoticonBody.setVisibility(View.GONE);
						llEmoticonShop.setVisibility(View.GONE);
						llEmoticonDownload.setVisibility(View.VISIBLE);
						btnEmoticonDownload.setVisibility(View.GONE);
						ivEmoticonDownloadThumb.setVisibility(View.GONE);
						llEmoticonDownloadState.setVisibility(View.GONE);
						tvEmoticonDownloadState.setVisibility(View.GONE);
						tvEmoticonDownloadName.setText(mContext.getString(R.string.emo_history_none_item));
					} else { //2. 오픈 상태.
						llEmoticonBody.setVisibility(View.VISIBLE);
						llEmoticonShop.setVisibility(View.GONE);
						llEmoticonDownload.setVisibility(View.GONE);
						// A new adapter is built on every call. With height 800 and bottomHeight
						// 120 it receives 680; with height -1 it receives -1.
						mAdapter = new EmoticonAdapter(mContext, onEmoticonSelect, getStrMode(), (height == -1) ? -1 : (height - bottomHeight), emoticonResource, emoticonResource.emoticonImageLoader);
						mAdapter.setHeight((height == -1) ? -1 : (height - bottomHeight));
						if(mAdapter != null) {
							mPager.setAdapter(mAdapter);
							// Restores the page saved for this pack. This needs getEmoticonWraper
							// to return a wrapper for the base and recent ids too, since isBasic
							// skips the null check.
							mPager.setCurrentItem(emoWraper.getPagePosition());
							mIndicator.setViewPager(mPager);
							// The listener writes each newly selected page back into the pack's
							// wrapper, so that the next rebuild opens on the same page.
							mIndicator.setOnPageChangeListener(onPageChangeListener);
							mIndicator.setCurrentItem(emoWraper.getPagePosition());
						}
					}
				} else { //3. 이모티콘 세트에 대한 다운로드가 안된 상태.
					// Pack not fully on disk: shows its thumbnail, its name and a Download button,
					// with the progress row hidden until the download starts.
					llEmoticonBody.setVisibility(View.GONE);
					llEmoticonShop.setVisibility(View.GONE);
					llEmoticonDownload.setVisibility(View.VISIBLE);
					ivEmoticonDownloadThumb.setVisibility(View.VISIBLE);
					
					String savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
					// The thumbnail URL is built from the current tab id, in the same way as the
					// shop thumbnails.
					String downloadUrl = ImageUtil.getDownLoadURL(mContext, "6", getStrMode(), "1");
					Bitmap bitmap = emoticonResource.emoticonImageLoader.addLoadData(downloadUrl, 0, getStrMode(), ivEmoticonDownloadThumb, savePath, null, null);
					if(bitmap == null) {
						ivEmoticonDownloadThumb.setImageResource(R.drawable.cm_ico_image_thum);
					}
					tvEmoticonDownloadName.setText(strTabName);
					btnEmoticonDownload.setText("Download");
					btnEmoticonDownload.setVisibility(View.VISIBLE);
					llEmoticonDownloadState.setVisibility(View.GONE);
					tvEmoticonDownloadState.setVisibility(View.GONE);
					
					btnEmoticonDownload.setOnClickListener(onClickListener);
					
					
				}	//END DOWNLOAD
				
			}	//END NORMAL
		}
		
	}//END setPagerAdapter
	/**
	 * Shows or hides only the horizontal tab strip; the body is not changed.
	 */
	public void setVisableBottomTab(int Visiablity) {
		hscvTab.setVisibility(Visiablity);
	}
	
	/**
	 * Sets the visible flag and removes the overlay. It turns on grid loading in the existing
	 * adapter if that is off, then re-highlights the tab and rebuilds the body, which creates a
	 * new adapter.
	 */
	public void emoticonShow() {
		isEcoShow = true;
		llEmoticonHide.setVisibility(View.GONE);
		if(mAdapter != null) {
			if(!mAdapter.isLoadGrid()) {
				mAdapter.setGridLoad(true);
			}
		}
		setTab();
		setPagerAdapter();
	}
	/**
	 * Only covers the panel with the overlay and clears the flag; the pager and any running
	 * download are left as they are.
	 */
	public void emoticonHide() {
		isEcoShow = false;
		llEmoticonHide.setVisibility(View.VISIBLE);
	}
	public boolean isEmoticonVisable() {
		return isEcoShow;
	}
	/**
	 * onPageSelected looks up the current pack's wrapper at each page change and stores the
	 * position, so the value survives later adapter rebuilds.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			/* position = Page Number */
			//이모티콘 팩 페이지 포지션 저장.
			EmoticonInfoWraper emoWraper = emoticonResource.getEmoticonWraper(getStrMode());
			emoWraper.setPagePosition(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	
	
	/**
	 * Maps a list position to an entry of arrEmoticons; when that entry's id differs from the
	 * current mode, it sets the mode and name and rebuilds the body, without touching isLock or
	 * the tab highlight.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String selectId = emoticonResource.arrEmoticons.get(position).getTabId();
			if(!selectId.equals(getStrMode())) {	//지금 선택한 이모티콘과 이전에 선택한것이 다르다면
				setStrMode(emoticonResource.arrEmoticons.get(position).getTabId());
				strTabName = emoticonResource.arrEmoticons.get(position).getEmoName();
				if(emoticonResource != null) {
					setPagerAdapter();
				}
				
			}
		}
	};
	
	
	
	
	
	
	//이모티콘 다운로드.
	private EmoticonDownLoadWrapper emoDownWrapper = null;
	/**
	 * Number of items in the pack being downloaded; it sets the size of the progress bar and is
	 * the divisor for the percent label.
	 */
	private int itemIndex = 0;
	/**
	 * The Download button sets isLock, swaps the button for the progress row, wires the cancel
	 * icon and starts a download of every item in the current pack. The cancel icon clears the
	 * lock and asks the running wrapper to stop.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_emoticon_download:
				isLock = true;
				
				btnEmoticonDownload.setVisibility(View.GONE);
				llEmoticonDownloadState.setVisibility(View.VISIBLE);
				ivEmoticonDownloadCancel.setOnClickListener(onClickListener);
				tvEmoticonDownloadState.setVisibility(View.VISIBLE);
				
				List<EmoticonItemInfo> items = emoticonResource.getEmoticonWraper(getStrMode()).getAllEmoticonItems();
				if(items != null) {
					itemIndex = items.size();
					emoDownWrapper = new EmoticonDownLoadWrapper(mContext, getStrMode(), items, downListener);
					emoDownWrapper.startEmoticonDownLoad();
				}
				break;
			case R.id.iv_emoticon_download_cancel:
				isLock = false;
				emoDownWrapper.cancelEmoticonDownLoad();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Integer percent of one item, rounded down: 300 of 1200 bytes gives 25. An item_length of 0
	 * throws ArithmeticException.
	 */
	private int calculateProgress(int item_progress, int item_length) {
		return item_progress * 100 / item_length;
	}
	/**
	 * While true, the tab-strip listener ignores taps. It is set by the Download button and
	 * cleared by cancel, by failure, and by completion of the last item.
	 */
	boolean isLock = false;
	/**
	 * Each callback posts its UI work to a view's message queue rather than changing views
	 * directly in the callback. Only the completion of the last item redraws the body.
	 */
	private EmoticonDownLoadWrapper.EmoticonDownListener downListener = new EmoticonDownLoadWrapper.EmoticonDownListener() {
		@Override
		public void onEmoDownProgress(String tabId, final int index,  // INDEX = 현재 아이템
				final int index_progress, final int index_length	//PROGRESS = 현재 이모티콘 아이템의 다운로드 정도. LENGTH = 해당 이모티콘 아이템의 전체 길이
			) {
			
			
			llEmoticonDownloadState.post(new Runnable() {
				@Override
				public void run() {
					btnEmoticonDownload.setVisibility(View.GONE);
					llEmoticonDownloadState.setVisibility(View.VISIBLE);
					tvEmoticonDownloadState.setVisibility(View.VISIBLE);
					// The bar counts 100 units per item. With 4 items, index 2 and the item at
					// 50%, the bar shows 250 of 400 and the label shows 250 / 4 = 62%.
					int full_progress = itemIndex * 100;
					int item_progress = calculateProgress(index_progress, index_length);
					int complete_progress = item_progress + (index * 100);
					// The maximum is set only on the very first callback of a download, when both
					// the item index and its progress are zero.
					if(index_progress == 0 && index == 0) { 									//시작 시에만,
						pbEmoticonDownload.setMax(full_progress);	//FULL
					}
					pbEmoticonDownload.setProgress(complete_progress);		//NOW
					tvEmoticonDownloadState.setText((complete_progress / itemIndex) + "%");
				}
			});
		}
		
		// Clears the lock, brings back the Download button, resets the bar and label to zero, and
		// shows a network-check toast.
		@Override
		public void onEmoDownFail(String tabId, int index) {	
			btnEmoticonDownload.post(new Runnable() {
				@Override
				public void run() {
					isLock = false;
				
					btnEmoticonDownload.setVisibility(View.VISIBLE);
					llEmoticonDownloadState.setVisibility(View.GONE);
					tvEmoticonDownloadState.setVisibility(View.GONE);
					pbEmoticonDownload.setMax(0);
					pbEmoticonDownload.setProgress(0);
					tvEmoticonDownloadState.setText( "0" + "%");
					Toast.makeText(mContext, mContext.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
				}
			});		
		}
		
		@Override
		public void onEmoDownComplete(String tabId, int index) {
				// Indexes count from zero, so with 4 items only index 3 triggers the redraw.
				// setPagerAdapter then re-checks the files, and with every file present it shows
				// the emoticon pager.
				if(itemIndex == index + 1) {
					hscvTab.post(new Runnable() {
						@Override
						public void run() {
							isLock = false;
							setPagerAdapter();
							pbEmoticonDownload.setMax(0);
							pbEmoticonDownload.setProgress(0);
							tvEmoticonDownloadState.setText( "0" + "%");
						}
					});
				}
		}

		@Override
		public void onEmoDownCancel(String tabId, int index) {
			// Resets the progress views and shows the button again; isLock was already cleared by
			// the cancel click handler.
			btnEmoticonDownload.post(new Runnable() {
				@Override
				public void run() {
					btnEmoticonDownload.setVisibility(View.VISIBLE);
					llEmoticonDownloadState.setVisibility(View.GONE);
					tvEmoticonDownloadState.setVisibility(View.GONE);
					pbEmoticonDownload.setMax(0);
					pbEmoticonDownload.setProgress(0);
					tvEmoticonDownloadState.setText( "0" + "%");
				}
			});			
		}
			
	};
	Handler handler = new Handler();
	/**
	 * "All" opens the full download list. Slot n opens the detail screen for shopItems.get(n - 1),
	 * passing its tab id as INTENT_EMO_ID, and only when that pack is not installed; a tap on an
	 * installed pack does nothing.
	 */
	private OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_emoticon_shop_all:
				mContext.startActivity(new Intent(mContext, EmoticonDownLoadList.class));
				break;
			case R.id.ll_emoticon_shop_item_1:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(0).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(0).getTabId());
					mContext.startActivity(downDetail);
				}
				break;
			case R.id.ll_emoticon_shop_item_2:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(1).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(1).getTabId());
					mContext.startActivity(downDetail);
				}
				break;
			case R.id.ll_emoticon_shop_item_3:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(2).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(2).getTabId());
					mContext.startActivity(downDetail);
				}
				break;
			case R.id.ll_emoticon_shop_item_4:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(3).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(3).getTabId());
					mContext.startActivity(downDetail);
				}
				break;
			case R.id.ll_emoticon_shop_item_5:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(4).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(4).getTabId());
					mContext.startActivity(downDetail);
				}
				break;
			case R.id.ll_emoticon_shop_item_6:
				if(!emoticonResource.isInstallEmoticon(shopItems.get(5).getTabId())) {
					Intent downDetail = new Intent(mContext, EmoticonDownLoadDetail.class);
					downDetail.putExtra("INTENT_EMO_ID", shopItems.get(5).getTabId());
					mContext.startActivity(downDetail);
				}
				break;

			default:
				break;
			}
		}
	};
	

	
}
