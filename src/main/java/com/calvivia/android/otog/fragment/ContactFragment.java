/*
 * Fragment shell that only declares tab indices 0 to 4, two extra key strings and a public
 * currentTab field starting at TAB_DEFAULT; it adds no behavior.
 */
package com.calvivia.android.otog.fragment;

import android.support.v4.app.Fragment;

public class ContactFragment extends Fragment {

	public final static int TAB_DEFAULT		= 0;
	public static final int TAB_CONTACT					= 1;
	public final static int TAB_HISTORY			= 2;
	public final static int TAB_OTO_CONTACT		= 3;
	public final static int TAB_SHORT_CUT			= 4;
	
	public static final String EXTRA_NATION_UNIQUE_ID			= "EXTRA_NATION_UNIQUE_ID";
	public final static String RESULT_EXTRA_UNIQUE_ID			= "RESULT_EXTRA_UNIQUE_ID";
	
	public int currentTab = TAB_DEFAULT;

	
}
