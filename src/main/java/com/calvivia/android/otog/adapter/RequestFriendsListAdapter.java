/*
 * Shows friend-relation entries (FRelationInfo) as rows with a profile picture, nickname, time and
 * accept and cancel buttons. The constructor attaches a scroll listener to the given ListView that
 * pauses the shared ImageLoader while the list moves and resumes it when scrolling stops. getView
 * reuses a FollowerHolder from the row tag and chooses between a default picture and a loader
 * request. It then stores the entry as the tag of each clickable view, so the single click
 * listener passed in by the caller can tell which entry and which control was hit.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class RequestFriendsListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private int layoutId = 0;
	private Context context = null;

	private List<FRelationInfo> fListItems = null;
	private ListView fListView;
	private ImageLoader imageLoader = null;
	private View.OnClickListener onClick = null;

	/** Scroll 이벤트 **/
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (imageLoader != null)
					imageLoader.resume();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (imageLoader != null)
					imageLoader.pause();

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (imageLoader != null)
					imageLoader.pause();

				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private Context mContext;

	public RequestFriendsListAdapter(Context c, ListView lv, int layoutId,
			List<FRelationInfo> data, ImageLoader imageLoader,
			TalkSQLiteExecute tSql, View.OnClickListener onClick) {
		fListView = lv;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
		fListItems = data;
		context = c;
		this.imageLoader = imageLoader;
		// Setting this listener replaces any scroll listener already on the ListView.
		fListView.setOnScrollListener(scrollListener);
		mContext = c;
		this.onClick = onClick;
	}

	public void setAdapterData(List<FRelationInfo> items) {
		this.fListItems = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return fListItems.size();
	}

	public Object getItem(int position) {
		return fListItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FRelationInfo relInfo = fListItems.get(position);

		FollowerHolder holder = null;
		if (convertView == null) {

			holder = new FollowerHolder();

			convertView = inflater.inflate(layoutId, parent, false);

			holder.llBody = (LinearLayout) convertView
					.findViewById(R.id.ll_body);
			holder.ivItemPic = (ILImageView) convertView
					.findViewById(R.id.iv_body_pic);

			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_nick_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			holder.rlAccept = (RelativeLayout) convertView
					.findViewById(R.id.rl_accept);
			holder.rlCancel = (RelativeLayout) convertView
					.findViewById(R.id.rl_cancel);
			convertView.setTag(holder);
		} else {
			holder = (FollowerHolder) convertView.getTag();
		}

		if (imageLoader != null) {

			SharedPreferences spf = mContext.getSharedPreferences("TALK", 0);

			// The default picture is used only for another user's entry whose image checksum is
			// empty or "0"; the entry matching AUTH_ID in the "TALK" preferences is always
			// requested. Example: authId "b", stored "a" and checksum "0" give the default, while
			// checksum "17" sends a request. A pending request for this recycled image view is
			// cancelled first, so it cannot overwrite the default. getAuthId() must be non-null
			// here.
			if (!relInfo.getAuthId().equals(spf.getString("AUTH_ID", ""))
					&& ("".equals(relInfo.getImgCheckSum())
							|| "0".equals(relInfo.getImgCheckSum()))) {
				/* 이미지 갱신일이 0이면 서버에 요청하지 않는다. */
				imageLoader.cancelBeforeLoad(holder.ivItemPic);
				holder.ivItemPic
						.setImageResource(R.drawable.friends_ico_basic_photo_list);
			} else {
				String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", relInfo.getAuthId(), "1");
				Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0,
						relInfo.getAuthId(), holder.ivItemPic, null, null,
						null, true, true);
				/* bitmap의 설정등은 ImageLoader내부에서 처리된다. */
				if (bitmap == null) {
					// A null return leaves the default picture in place for now; the loader sets
					// the bitmap itself once it has one.
					holder.ivItemPic
							.setImageResource(R.drawable.friends_ico_basic_photo_list);
				}
			}
		} else {
			holder.ivItemPic
					.setImageResource(R.drawable.friends_ico_basic_photo_list);
		}

		/*
		 * 이벤트를 달면서 정보를 보관하고 있다.
		 */
		holder.ivItemPic.setTag(relInfo);
		holder.ivItemPic.setOnClickListener(onClick);

		holder.tvNickName.setText(relInfo.getUserName());

		// State 3 hides both buttons and drops their listeners. INVISIBLE, unlike GONE, keeps
		// their space in the row. Every other state shows both buttons, each tagged with this
		// entry.
		if (relInfo.getRelationState() != 3) {
			holder.rlAccept.setVisibility(View.VISIBLE);
			holder.rlAccept.setTag(relInfo);
			holder.rlAccept.setOnClickListener(onClick);

			holder.rlCancel.setVisibility(View.VISIBLE);
			holder.rlCancel.setTag(relInfo);
			holder.rlCancel.setOnClickListener(onClick);
		} else {
			holder.rlAccept.setVisibility(View.INVISIBLE);
			holder.rlAccept.setOnClickListener(null);

			holder.rlCancel.setVisibility(View.INVISIBLE);
			holder.rlCancel.setOnClickListener(null);
		}

		// The pattern "yyyy/MM/dd a hh:mm" gives a 12-hour clock with the AM/PM marker before the
		// time.
		holder.tvTime.setText(TimeManager.timeLongToString(context,
				relInfo.getUpdatDate(), "yyyy/MM/dd a hh:mm"));

		return convertView;
	}

	public class FollowerHolder {
		public LinearLayout llBody;

		public ILImageView ivItemPic;

		public TextView tvNickName;
		public TextView tvTime;

		public RelativeLayout rlAccept;
		public RelativeLayout rlCancel;

	}
}
