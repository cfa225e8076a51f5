/*
 * Lists the user's phone numbers together with title, empty-state, absent-answer switch and
 * buy-button rows. Each item's listType chooses which part of one shared row layout is visible.
 * getView inflates and caches the row views once, sets the subtitle according to select mode, then
 * switches on listType; number rows of types 1, 2 and 6 go through setListItemView. In select mode
 * a radio mark shows which number equals selectedNumber, and setSelectedNumber and setIsNotAnswer
 * change that state and redraw. All buttons share the caller's click listener.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;

public class OTONumberAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private CountryUtil cUtil = null;
	private ArrayList<OTONumberInfo> numberItems = null;
	private View.OnClickListener onClick = null;
	private Context mContext;
	
	/**
	 * Compared against each number row's userPhone while in select mode; it must be non-null then,
	 * since equals is called on it.
	 */
	private String selectedNumber;
	
	/**
	 * Drives the on or off switch image of the type 4 row.
	 */
	private boolean isNotAnswer = false;
	/**
	 * When true, number rows show a radio mark and the subtitle uses the selection title; no
	 * setter changes it after construction.
	 */
	private boolean isSelectMode = false;
	
	public OTONumberAdapter (Context mContext , ArrayList<OTONumberInfo> items, View.OnClickListener onClick, CountryUtil cUtil, boolean hasAutoBilling, boolean isNotAnswer, boolean isSelectMode, String selectedNumber ) {
		this.mContext = mContext;
		this.inflater = (LayoutInflater)  mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.numberItems = items;
		this.onClick = onClick;
		this.cUtil = cUtil;
		this.isNotAnswer = isNotAnswer;
		this.isSelectMode = isSelectMode;
		this.selectedNumber = selectedNumber;
	}
	
	public void setSelectedNumber(String selectedNumber) {
		this.selectedNumber = selectedNumber;
		notifyDataSetChanged();
	}

	public void setAutoBilling (boolean hasAutoBilling) {
		
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list without a redraw, so the caller must follow it with notifyDataSetChanged.
	 */
	public void setItem (ArrayList<OTONumberInfo> numberItems) {
		this.numberItems = numberItems;
	}
	
	public void setIsNotAnswer (boolean isNotAnswer) {

		this.isNotAnswer = isNotAnswer;
		
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return numberItems.size();
	}

	@Override
	public Object getItem(int position) {
		return numberItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end skips binding and returns convertView as it was given.
		if(numberItems.size()-1 >= position){
			OTONumberInfo info = numberItems.get(position);
			
			NumberListViewHolder holder = null;
			if(convertView == null){
				holder = new NumberListViewHolder();
				convertView = inflater.inflate(R.layout.activity_inbound_number_setting_item, parent, false);
				
				// titleview
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_number_item_title);
				
				// list view 공통
				holder.llList = (LinearLayout) convertView.findViewById(R.id.ll_number_list);
				// 라디오 버튼 (발신번호 선택 모드일때 보여짐)
				holder.ivRadio = (ImageView) convertView.findViewById(R.id.iv_number_radio);
				// 국기 이미지
				holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_number_list_flag);
				// 번호 
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number_list_number);
				// 번호 정보 
				holder.tvNumberInfo = (TextView) convertView.findViewById(R.id.tv_number_list_info);
				
				// 하단 버튼 (아이템이 없는 상태일때만 보여짐)
				holder.llNoItem = (LinearLayout) convertView.findViewById(R.id.ll_number_list_no_item);
				// 하단 버튼 - 아이템 없는 상 버튼
				holder.btnBuyNoItem = (Button) convertView.findViewById(R.id.btn_number_buy_no_item);
				
				
				// 부재중 전송 일때 버튼
				holder.llAnswerSetting = (LinearLayout) convertView.findViewById(R.id.ll_number_list_answer_setting);
				holder.ivAnswer = (ImageView) convertView.findViewById(R.id.iv_number_list_answer_state);
				
				// 번호구매 버튼 
				holder.llBottom = (LinearLayout) convertView.findViewById(R.id.ll_number_list_bottom);
				holder.btnBuy = (Button) convertView.findViewById(R.id.btn_number_buy);
				
				holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_number_item_title);
				
				convertView.setTag(holder);
			}else{
				holder = (NumberListViewHolder) convertView.getTag();
			}
			
			// The subtitle is chosen by select mode and set on every row, whatever its type.
			String someString = "";
			if (isSelectMode) {
				someString = mContext.getString(R.string.inbound_num_setting_select_title);
			} else {
				someString = mContext.getString(R.string.otog_my_personal_num);
			}
			holder.tvSubTitle.setText(someString);
			
			// Each case sets the visibility of all five sections because a recycled row may still
			// carry another type's layout; an unknown type changes nothing.
			switch(info.listType){
			case 0:
				
				holder.tvTitle.setVisibility(View.VISIBLE);
				
				holder.llList.setVisibility(View.GONE);
				
				holder.llNoItem.setVisibility(View.GONE);
				
				holder.llAnswerSetting.setVisibility(View.GONE);
				
				holder.llBottom.setVisibility(View.GONE);
				
				
				break;
			case 1:
			case 2:
				
				setListItemView(holder, info);
				
				break;
			case 3:
				
				holder.tvTitle.setVisibility(View.GONE);
				
				holder.llList.setVisibility(View.GONE);
				
				holder.llNoItem.setVisibility(View.VISIBLE);
				
				holder.llAnswerSetting.setVisibility(View.GONE);
				
				holder.llBottom.setVisibility(View.GONE);
				
				// This button and the type 5 buy button share one listener, which has to tell them
				// apart by view.
				holder.btnBuyNoItem.setOnClickListener(onClick);
				
				break;
				
			case 4:
				
				holder.tvTitle.setVisibility(View.GONE);
				
				holder.llList.setVisibility(View.GONE);
				
				holder.llNoItem.setVisibility(View.GONE);
				
				holder.llAnswerSetting.setVisibility(View.VISIBLE);
				
				holder.llBottom.setVisibility(View.GONE);
				
				// A tap only reaches the caller's listener; the switch image changes once
				// setIsNotAnswer updates the flag and redraws.
				holder.ivAnswer.setOnClickListener(onClick);
				
				
				if (isNotAnswer) {
					holder.ivAnswer.setImageResource(R.drawable.cm_btn_switch_on);
				} else {
					holder.ivAnswer.setImageResource(R.drawable.cm_btn_switch_off);

				}
					
				break;			
			case 5:
				holder.tvTitle.setVisibility(View.GONE);
				
				holder.llList.setVisibility(View.GONE);
				
				holder.llNoItem.setVisibility(View.GONE);
				
				holder.llAnswerSetting.setVisibility(View.GONE);
				
				holder.llBottom.setVisibility(View.VISIBLE);
				
				holder.btnBuy.setOnClickListener(onClick);
				
				break;
				
			case 6:
				
				setListItemView(holder, info);
				
				break;

			default :
				
				break;
			}
		}
		
		return convertView;
	}
	
	private void setListItemView (NumberListViewHolder holder, OTONumberInfo info) {
		
		// Same reset as in the switch cases, leaving only the number list section visible.
		holder.tvTitle.setVisibility(View.GONE);
		holder.llList.setVisibility(View.VISIBLE);
		holder.llNoItem.setVisibility(View.GONE);
		holder.llAnswerSetting.setVisibility(View.GONE);
		holder.llBottom.setVisibility(View.GONE);
		
		if (isSelectMode) {
			holder.ivRadio.setVisibility(View.VISIBLE);
			if (selectedNumber.equals(info.userPhone)) {
				holder.ivRadio.setImageResource(R.drawable.cm_ico_radio_p);
			} else {
				holder.ivRadio.setImageResource(R.drawable.cm_ico_radio_n);
			}
		} else {
			holder.ivRadio.setVisibility(View.GONE);
		}
		

		// Only type 6 rows in select mode drop the flag; a type 6 row outside select mode still
		// shows one.
		if (isSelectMode && info.listType == 6) {
			holder.ivFlag.setVisibility(View.GONE);
		} else {
			holder.ivFlag.setVisibility(View.VISIBLE);
			holder.ivFlag.setImageResource(cUtil.getFlag(info.userUniqueCountryCd));
		}
		
		holder.tvNumber.setText(info.userPhone);
		
		// Type 1 shows the own-number label, type 6 hides the line, and type 2 shows the expiry
		// label, endTime and remaining time in the form "label:end (remain)".
		if(info.listType == 1){
			holder.tvNumberInfo.setVisibility(View.VISIBLE);
			holder.tvNumberInfo.setText(mContext.getString(R.string.inbound_num_my_number));
		} else if (info.listType == 6) {
			holder.tvNumberInfo.setVisibility(View.GONE);
			holder.tvNumberInfo.setText(mContext.getString(R.string.cm_outgoing_display_num_yn));
		} else {
			holder.tvNumberInfo.setVisibility(View.VISIBLE);
			
			String endTime = info.getEndTime();
			holder.tvNumberInfo.setText(
					String.format("%s:%s (%s)",mContext.getString(R.string.otog_expirydate),endTime,info.getRemainTime(mContext)));
		}
		
	}
	
	public class NumberListViewHolder{
		public TextView tvTitle;
		
		public TextView tvSubTitle;
		
		public LinearLayout llList;
		// 라디오 버튼
		public ImageView ivRadio;
		public ImageView ivFlag;
		public TextView tvNumber;
		public TextView tvNumberInfo;
		
		public LinearLayout llNoItem;
		public Button btnBuyNoItem;
		
		public LinearLayout llAnswerSetting;
		public ImageView ivAnswer;
		
		public LinearLayout llBottom;
		public Button btnBuy;
	} 
}
