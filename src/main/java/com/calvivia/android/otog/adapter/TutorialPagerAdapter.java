/*
 * Supplies the pages of a welcome tutorial to a ViewPager, each page showing an image, a title and
 * a body text. The page list is built once in the constructor from the country that DeviceInfoUtil
 * reports: the first step is included only for "KR" or "JP", so there are five pages there and
 * four elsewhere. instantiateItem inflates a page, fills it from the item at that position and
 * adds it to the pager, and destroyItem removes it again; isViewFromObject matches because the
 * page view itself is returned as the key object.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TutorialPagerAdapter extends PagerAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Filled only by makeTutorialItems during construction and never changed afterwards, so
	 * getCount is fixed for the adapter's life.
	 */
	private List<TutorialInfo> items = new ArrayList<TutorialInfo>();

	public class TutorialInfo {
		public int resId = -1;
		public String title = null;
		public String contents = null;
	}

	public TutorialPagerAdapter(Context context) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		makeTutorialItems();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Inflated without a parent because the view is attached to the pager by hand below.
		View tutorialItem = inflater.inflate(
				R.layout.activity_tutorial_item_pager, null);
		ImageView ivTutorialImage = (ImageView) tutorialItem
				.findViewById(R.id.iv_tutorial_img);

		TextView tvTutorialTitle = (TextView) tutorialItem
				.findViewById(R.id.tv_tutorial_title);

		TextView tvTutorialContents = (TextView) tutorialItem
				.findViewById(R.id.tv_tutorial_contents);

		// Positions map straight onto the built list; outside KR and JP, position 0 shows step 2
		// because step 1 was skipped.
		TutorialInfo info = items.get(position);
		ivTutorialImage.setImageResource(info.resId);
		tvTutorialTitle.setText(info.title);
		tvTutorialContents.setText(info.contents);

		((ViewPager) container).addView(tutorialItem, 0);
		return tutorialItem;
	}

	/**
	 * Pages are added in step order, so list index decides page order: KR or JP gives steps 1 to 5
	 * at indexes 0 to 4, any other country gives steps 2 to 5 at indexes 0 to 3.
	 */
	private void makeTutorialItems() {
		String country = DeviceInfoUtil.getSubCtr(mContext);
		if( country.equals("KR") || country.equals("JP")){
			TutorialInfo item = new TutorialInfo();
			item.resId = R.drawable.welcome_img_step_1;
			item.title = mContext.getString(R.string.start_manual_title_1);
			item.contents = mContext.getString(R.string.start_manual_content_1);
			items.add(item);
		}
		
		// Steps 2 to 5 are added for every country and reuse one local variable, each time with a
		// fresh object so earlier entries are left unchanged.
		TutorialInfo item = new TutorialInfo();
		item.resId = R.drawable.welcome_img_step_2;
		item.title = mContext.getString(R.string.start_manual_title_2);
		item.contents = mContext.getString(R.string.start_manual_content_2);
		items.add(item);
		
		item = new TutorialInfo();
		item.resId = R.drawable.welcome_img_step_3;
		item.title = mContext.getString(R.string.start_manual_title_3);
		item.contents = mContext.getString(R.string.start_manual_content_3);
		items.add(item);
		
		item = new TutorialInfo();
		item.resId = R.drawable.welcome_img_step_4;
		item.title = mContext.getString(R.string.start_manual_title_4);
		item.contents = mContext.getString(R.string.start_manual_content_4);
		items.add(item);
		
		item = new TutorialInfo();
		item.resId = R.drawable.welcome_img_step_5;
		item.title = mContext.getString(R.string.start_manual_title_5);
		item.contents = mContext.getString(R.string.start_manual_content_5);
		items.add(item);
	}
}
