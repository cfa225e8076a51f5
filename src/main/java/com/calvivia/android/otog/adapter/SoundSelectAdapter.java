package com.calvivia.android.otog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sound names as radio-button rows and marks the one equal to the current selection. getView
 * inflates or recycles a row, caching its views in a holder tag, then sets the radio icon by
 * comparing the row's name to the selected sound. setSelectSound stores the choice and redraws all
 * rows, so the mark moves without any other state.
 */
public class SoundSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<String> items = null;
	private String selectSound;

	public SoundSelectAdapter(Activity context, ArrayList<String> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Must be called before rows are drawn, since getView calls equals on this value; redrawing
	 * all rows moves the checked mark.
	 */
	public void setSelectSound(String sound) {
		selectSound = sound;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String info = items.get(position);

		CityListViewHolder gHolder;
		if (convertView == null) {
			gHolder = new CityListViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_sound_select_item, parent, false);
			gHolder.llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_sound_select_item);
			gHolder.ivRadio = (ImageView) convertView
					.findViewById(R.id.iv_sound_select_item_radio);
			gHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_sound_select_item_name);
			convertView.setTag(gHolder);
		} else {
			gHolder = (CityListViewHolder) convertView.getTag();
		}

		// Selection is matched by string content, so every row whose name equals the selected
		// sound is shown checked.
		if (selectSound.equals(info)) {
			gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_p);
		} else {
			gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_n);
		}

		gHolder.tvName.setText(info);
		return convertView;
	}

	public class CityListViewHolder {
		public LinearLayout llLayout;
		public ImageView ivRadio;
		public TextView tvName;
	}
}
