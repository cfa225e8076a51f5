/*
 * A RelativeLayout that inflates a list popup into itself and shows a caller-supplied list of
 * strings, coloring the row at index imgMode with color_023 and the rest white. setListData
 * replaces the list and builds a new ISListPopUpAdapter, setMode moves the highlight by redrawing
 * the rows, and a tap passes the row's string and position to the listener set with setListener.
 * The adapter is an inner class that reads imgMode and mContext from this view each time it draws
 * a row.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;

public class ImageConfigPopUpView extends RelativeLayout {

    private Context mContext = null;

    private ListView lvFriendsListMode = null;
    private ISListPopUpAdapter modeAdapter = null;

    private StringListPopUpView.ItemClickReturnLintener mListener = null;
    /**
     * Starts empty with no adapter, so the list shows nothing until setListData is called.
     */
    private ArrayList<String> stringList = new ArrayList<String>();

    /**
     * Index of the highlighted row; a value outside 0 to size-1, such as -1, highlights no row.
     */
    private int imgMode = 0;

    public ImageConfigPopUpView(Context context) {
        super(context);
        mContext = context;
        init();
    }// ImageConfigPopUpView

    public ImageConfigPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }// ImageConfigPopUpView

    public ImageConfigPopUpView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }// ImageConfigPopUpView

    public void setListener(StringListPopUpView.ItemClickReturnLintener listener) {
        mListener = listener;
    }

    public void setListData(ArrayList<String> arr, int mode) {
        // The same list object goes to both this field and the adapter, so the positions the click
        // handler reads match the rows drawn.
        stringList = arr;
        imgMode = mode;

        modeAdapter = new ISListPopUpAdapter(mContext, stringList);
        lvFriendsListMode.setAdapter(modeAdapter);
    }//setListData

    public void setMode (int mode) {

        // Calling this before setListData only stores the mode, and the first adapter then uses
        // it.
        imgMode = mode;

        if (modeAdapter != null)
            modeAdapter.notifyDataSetChanged();
    }//setMode

    private void init() {
        // main Layout setting
        addView(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_image_select_config_pop, this, false));

        lvFriendsListMode = (ListView) findViewById(R.id.lv_is_pop);
        lvFriendsListMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aparent, View view, int position, long id) {
                // mListener is used without a null check, so a tap before setListener throws
                // NullPointerException.
                mListener.onItemClick(stringList.get(position), position);
            }//onItemClick
        });
    }// init

    public class ISListPopUpAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private ArrayList<String> pItems;

        public ISListPopUpAdapter(Context context, ArrayList<String> pItems) {
            this.pItems = pItems;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }// ISListPopUpAdapter

        @Override
        public int getCount() {
            return pItems.size();
        }// getCount

        @Override
        public Object getItem(int position) {
            return pItems.get(position);
        }// getItem

        @Override
        public long getItemId(int position) {
            return position;
        }// getItemId

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = null;
            String item = pItems.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_image_select_config_pop_item,
                        parent, false);
                tv = (TextView) convertView.findViewById(R.id.tv_item_name);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }

            tv.setText(item);

            // Both branches set a color, so recycled rows lose an old highlight; e.g. after
            // setMode(2), only the third row is drawn in color_023.
            if (position == imgMode) {
                tv.setTextColor(mContext.getResources().getColor(R.color.color_023));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.common_white));
            }

            return convertView;
        }// getView

    }// ISListPopUpAdapter
}
