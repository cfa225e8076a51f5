/*
 * Lets the user pick one of four chat font sizes from a radio-style list whose rows are each drawn
 * at their own size. A tap only moves selectPos and redraws the list. OK reports selectPos to
 * OnFontSizeSelected and closes, and Cancel just closes. The initial selection comes from mode,
 * whose values map to rows 0 to 3, from small to very large.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectFontSize extends BaseFillDialog {


	private ListView lvList = null;
	private SelectFontAdapter sfAdapter = null;
	private OnFontSizeSelected fssListener = null;
	private List<String> items = null;
	/**
	 * Row index of the checked entry; with a mode outside 0 to 3 no radio is checked, and OK
	 * reports that value unchanged.
	 */
	private int selectPos = -1;
	
	public DialogSelectFontSize(Context context, OnFontSizeSelected listener, int mode) {
		super(context, R.layout.dialog_select_font_size);
		fssListener = listener;
		selectPos = mode;
		// Must run before the adapter is set, since getCount and getView read items.
		setListItem();
		((Button)findViewById(R.id.btn_ok)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(clickListener);
		lvList = (ListView)findViewById(R.id.lv_dialog_font_size);
		sfAdapter = new SelectFontAdapter();
		lvList.setAdapter(sfAdapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Callback method to be invoked when an item in this AdapterView has
			 * been clicked.
			 * <p/>
			 * Implementers can call getItemAtPosition(position) if they need to access the
			 * data associated with the selected item.
			 *
			 * @param parent   The AdapterView where the click happened.
			 * @param view     The view within the AdapterView that was clicked (this
			 *                 will be a view provided by the adapter)
			 * @param position The position of the view in the adapter.
			 * @param id       The row id of the item that was clicked.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only local state changes here; nothing reaches the listener until OK.
				selectPos = position;
				if(sfAdapter != null){
					sfAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setListItem(){
		items = new ArrayList<String>();
		items.add(mContext.getString(R.string.font_small));
		items.add(mContext.getString(R.string.font_medium));
		items.add(mContext.getString(R.string.font_large));
		items.add(mContext.getString(R.string.font_very_large));
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
			case R.id.btn_ok:
				if(fssListener != null){
					// The value reported is the row index, 0 for small through 3 for very large.
					fssListener.onSelect(selectPos);
				}
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}
		}
	};

	public interface OnFontSizeSelected{
		void onSelect(int positon);
	}



	public class SelectFontAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public SelectFontAdapter() {
			this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as one.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			FontSelViewHolder gHolder = null;
			String name = items.get(position);

			// New rows get a holder stored as the tag, and recycled rows reuse it instead of
			// calling findViewById again.
			if(view == null){

				gHolder = new FontSelViewHolder();
				view = inflater.inflate(R.layout.dialog_select_font_size_item, parent, false);
				gHolder.llLayout = (LinearLayout)view.findViewById(R.id.ll_dialog_font_size_item);
				gHolder.ivRadio = (ImageView)view.findViewById(R.id.iv_dialog_font_size_item_radio);
				gHolder.tvName  = (TextView) view.findViewById(R.id.tv_dialog_font_size_item_name);
				view.setTag(gHolder);

			}else{

				gHolder = (FontSelViewHolder)view.getTag();

			}

			// Both branches set the icon because a recycled row keeps whatever image it showed
			// before.
			if(selectPos == position){
				gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_p);
			}else{
				gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_n);
			}

			gHolder.tvName.setText(name);

			// The cases follow the order of setListItem; sizes are read as pixel dimensions and
			// applied in pixel units.
			switch(position){
			case 0:
				gHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_msg_font_size_small));
				break;
			case 1:
				gHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_msg_font_size_normal));
				break;
			case 2:
				gHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_msg_font_size_large));
				break;
			case 3:
				gHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_msg_font_size_extra_large));
				break;
			}
			return view;
		}

		public class FontSelViewHolder{
			public LinearLayout llLayout;
			public ImageView ivRadio;
			public TextView tvName;
		}
	}
}
