/*
 * Binds a list of QnAInfo entries to rows inflated from a caller-supplied layout, one row per
 * entry in list order. getView inflates a row only when no recycled view is offered. It caches the
 * row's five child views in a QnAItemViewHolder stored as the view tag, and setItemLayout then
 * fills them from the entry at that position. setItem swaps the whole list and asks the attached
 * list to redraw.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.QnAInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QnAAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private int layoutId = 0;
	private CountryUtil cUtil = null;
	private List<QnAInfo> qnaItems = null;

	public QnAAdapter(Context c, int layoutId, ArrayList<QnAInfo> list) {
		mContext = c;
		this.layoutId = layoutId;
		this.qnaItems = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cUtil = new CountryUtil(mContext);
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later edits to that list
	 * appear only after another notifyDataSetChanged.
	 */
	public void setItem(ArrayList<QnAInfo> list) {
		this.qnaItems = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return qnaItems.size();
	}

	public Object getItem(int position) {
		return qnaItems.get(position);
	}

	/**
	 * Ids are just positions, so an id does not stay with its entry when the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		QnAInfo qInfo = qnaItems.get(position);
		QnAItemViewHolder qHolder = null;

		if (convertView == null) {
			qHolder = new QnAItemViewHolder();
			convertView = inflater.inflate(layoutId, parent, false);
			qHolder.ivQnaNationFlag = (ImageView) convertView
					.findViewById(R.id.iv_qna_item_nation_falg);
			qHolder.tvQnaTitle = (TextView) convertView
					.findViewById(R.id.tv_qna_item_title);
			qHolder.tvQnaWriter = (TextView) convertView
					.findViewById(R.id.tv_qna_item_writer);
			qHolder.tvQnaPhone = (TextView) convertView
					.findViewById(R.id.tv_qna_item_phone);
			qHolder.tvQnaDate = (TextView) convertView
					.findViewById(R.id.tv_qna_item_date);
			convertView.setTag(qHolder);
		} else {
			// A recycled row already carries the holder set as its tag when it was first inflated,
			// so the findViewById lookups are not repeated.
			qHolder = (QnAItemViewHolder) convertView.getTag();
		}

		setItemLayout(qInfo, qHolder);

		return convertView;
	}

	/**
	 * Every view is set on each bind, so nothing from a recycled row survives. The phone number is
	 * shown only after passing through StringUtil.getSecretPhoneNumber, not as stored.
	 */
	private void setItemLayout(QnAInfo info, QnAItemViewHolder holder) {

		/* 플래그 셋팅 */
		holder.ivQnaNationFlag.setImageResource(cUtil
				.getFlag(info.countryCode));
		holder.tvQnaTitle.setText(info.title);
		holder.tvQnaWriter.setText(info.writer);
		holder.tvQnaPhone
				.setText(StringUtil.getSecretPhoneNumber(info.phone));
		holder.tvQnaDate.setText(info.writeDate);

	}

	public class QnAItemViewHolder {
		public ImageView ivQnaNationFlag;
		public TextView tvQnaTitle;
		public TextView tvQnaWriter;
		public TextView tvQnaPhone;
		public TextView tvQnaDate;
	}
}
