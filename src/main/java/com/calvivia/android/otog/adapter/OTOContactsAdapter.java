/*
 * Shows an address book list in which each row is either a section header or a contact entry,
 * decided by the item's id. Both layouts live in one inflated row and are switched by visibility.
 * getView inflates the caller-given layout, caches its views in a nested holder, then hands the
 * item to setHeaderView or setBodyView. A contact row shows name, country flag, the first
 * available phone number and an optional memo, and its invite button passes the item to the
 * caller's click listener through the view tag. setAdapterData swaps the list and redraws only on
 * request.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.AddresslistItem;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.List;

public class OTOContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	/**
	 * Layout supplied by the caller; it must contain both the header and the body ids looked up in
	 * getView, otherwise findViewById leaves holder fields null.
	 */
	private int layoutId = 0;
	private Context mContext;
	
	private CountryUtil cUtil = null;
	
	private List<AddresslistItem> cListItems = null;

	private View.OnClickListener onClick = null;
	
	public OTOContactsAdapter(Context mContext, int layoutId, List<AddresslistItem> cListItems, View.OnClickListener onClick, CountryUtil cUtil) {
		this.mContext = mContext;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
		this.cListItems = cListItems;
		this.onClick = onClick;
		this.cUtil = cUtil;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up on the next redraw.
	 */
	public List<AddresslistItem> getAdapterData () {
		return this.cListItems;
	}
	
	/**
	 * With isNotify false the caller must call notifyDataSetChanged itself, or the ListView keeps
	 * counts taken from the old list.
	 */
	public void setAdapterData (List<AddresslistItem> cListItems, boolean isNotify) {
		this.cListItems = cListItems;
		if (isNotify) notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The guard keeps out-of-range positions from throwing; such a call returns convertView
		// unchanged, which is null for a fresh row.
		if(cListItems.size()-1 >= position){
			AddresslistItem info = cListItems.get(position);
			
			ContactsListViewHolder contactsListViewHolder = null;
			if(convertView == null){
				contactsListViewHolder = new ContactsListViewHolder();
				// attachToRoot is false so the parent supplies layout params without the row being
				// added to it here.
				convertView = inflater.inflate(layoutId,
						parent, false);
				
				// 1. Header View 처리 작업 
				contactsListViewHolder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.contacts_item_header);
				contactsListViewHolder.headerView.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_common_list_header_title);
				
				// 2. Body View 처리 작업
				contactsListViewHolder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.contacts_item_body);
				contactsListViewHolder.bodyView.llItemBody = (LinearLayout) convertView.findViewById(R.id.ll_contacts_item_body);
				contactsListViewHolder.bodyView.tvItemName = (TextView) convertView.findViewById(R.id.tv_contacts_item_name);
				contactsListViewHolder.bodyView.ivItemNationFlag = (ImageView) convertView.findViewById(R.id.iv_contacts_item_flag);
				contactsListViewHolder.bodyView.tvItemPhoneNum = (TextView) convertView.findViewById(R.id.tv_contacts_item_phone_num);
				contactsListViewHolder.bodyView.tvItemMemo = (TextView) convertView.findViewById(R.id.tv_contacts_item_memo);
				contactsListViewHolder.bodyView.tvItemInvite = (TextView) convertView.findViewById(R.id.tv_contacts_item_invite);
				contactsListViewHolder.bodyView.vListDivider = (View) convertView.findViewById(R.id.v_list_divider);
				
				convertView.setTag(contactsListViewHolder);
			}else{
				contactsListViewHolder = (ContactsListViewHolder) convertView.getTag();
			}
			
			// An id of -1 marks a section header whose name holds the title; any other id is a
			// contact.
			if (info.id != -1) {
				setBodyView(info, contactsListViewHolder);
				
				contactsListViewHolder.bodyView.vListDivider.setVisibility(View.VISIBLE);
			} else {
				setHeaderView(info, contactsListViewHolder);
			}
		}
		return convertView;
	}

	/**
	 * 전화번호부 리스트 뷰의 아이템 Header View 설정
	 * @param addressItem
	 * @param contactsListViewHolder
	 */
	private void setHeaderView (AddresslistItem addressItem, ContactsListViewHolder contactsListViewHolder) {
		// Both roots are set on every bind because a recycled row may last have been shown in the
		// other form.
		contactsListViewHolder.bodyView.rootView.setVisibility(View.GONE);
		contactsListViewHolder.headerView.rootView.setVisibility(View.VISIBLE);
		
		contactsListViewHolder.headerView.tvItemTitle.setText(addressItem.name);
	}
	
	
	/**
	 * 전화번호부 리스트 뷰의 아이템 Body View 설정
	 * @param addressItem
	 * @param contactsListViewHolder
	 */
	private void setBodyView (AddresslistItem addressItem, ContactsListViewHolder contactsListViewHolder) {
		contactsListViewHolder.bodyView.rootView.setVisibility(View.VISIBLE);
		contactsListViewHolder.headerView.rootView.setVisibility(View.GONE);
		
		// BodyView에 데이터 입력 시작
		contactsListViewHolder.bodyView.tvItemName.setText(addressItem.name);
		// getFlag maps the contact's unique_id to a drawable resource for the flag.
		contactsListViewHolder.bodyView.ivItemNationFlag.setImageResource(cUtil.getFlag(addressItem.unique_id));
		
		// 휴대폰, 집, 사무실 번호 순으로 표시할 번호 선택
		String phoneNum = null;
		// Falls back from mobile to home to office; for example, an empty mobile with a home
		// number shows the home number, and if all three are empty the office value is shown as it
		// is.
		if (!TextUtils.isEmpty(addressItem.phone_numb)) {
			phoneNum = addressItem.phone_numb;
		} else if (!TextUtils.isEmpty(addressItem.home_numb)) {
			phoneNum = addressItem.home_numb;
		} else {
			phoneNum = addressItem.office_numb;
		}
		contactsListViewHolder.bodyView.tvItemPhoneNum.setText(phoneNum);
		
		// The memo is hidden when empty, and visibility is set in both branches so a recycled row
		// never keeps an old memo.
		if (TextUtils.isEmpty(addressItem.memo)) {
			contactsListViewHolder.bodyView.tvItemMemo.setVisibility(View.GONE);
		} else {
			contactsListViewHolder.bodyView.tvItemMemo.setVisibility(View.VISIBLE);
			contactsListViewHolder.bodyView.tvItemMemo.setText(addressItem.memo);
		}
		
		// invite
		contactsListViewHolder.bodyView.tvItemInvite.setTag(addressItem);
		contactsListViewHolder.bodyView.tvItemInvite.setOnClickListener(onClick);
			
	}
	
	public class ContactsListViewHolder {

		/**
		 * Sub-holders are created with the holder so getView can fill their fields right away.
		 */
		protected HeaderView headerView = new HeaderView();
		protected BodyView bodyView = new BodyView();
		
		public class HeaderView {
			
			// root view
			public LinearLayout rootView;
			public TextView tvItemTitle; // 알파벳 리스트 아이템 타이틀 
		}
		
		public class BodyView {
			
			// root view
			public LinearLayout rootView;
			
			public LinearLayout llItemBody;
			public TextView tvItemName; // 전화번호부 아이템 프로필명
			public ImageView ivItemNationFlag; // 전화번호부 아이템 국기
			public TextView tvItemPhoneNum; // 전화번호부 아이템 전화번호
			public TextView tvItemMemo; // 전화번호부 아이템 메모
			public TextView tvItemInvite; // 전화번호부 아이템 초대하기 
			
			public View vListDivider; // 전화번호부 아이템 하단구분선
		}

	}
}
