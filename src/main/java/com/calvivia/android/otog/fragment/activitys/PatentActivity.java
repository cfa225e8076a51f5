/*
 * Shows the patent screen layout under the common custom title bar, whose left button closes the
 * activity. The activity is its own click listener for the title bar.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;

public class PatentActivity extends BaseFragmentActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	
	    setContentView(R.layout.activity_more_patent);
	    
	  //커스텀타이틀바 설정
    	LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left,
				true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2,
				false, -1, R.id.tv_cm_title_bar_title, getString(R.string.more_patent), this);
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
	}

	
	@Override
	public void onClick(View v) {
		// Only the left title-bar button does anything; clicks on any other view are ignored.
		switch(v.getId()){
			case R.id.ll_cm_title_bar_left :
				finish();
				break;
			default : 
				break;
		}
		
	}	
	
}
