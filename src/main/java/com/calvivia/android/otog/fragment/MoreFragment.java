/*
 * Empty Fragment subclass with only a public no-argument constructor.
 */
package com.calvivia.android.otog.fragment;

import android.support.v4.app.Fragment;

public class MoreFragment extends Fragment {

	public MoreFragment() {}

}
