/*
 * Lists the user's contacts, filters them as the search text changes, and returns the tapped
 * contact to the caller through setResult. Each onResume binds the talk service if needed and
 * starts InitTask. InitTask reads the contact relations on a worker thread, then on the UI thread
 * refills contactList and reapplies the current search. searchFItems hands the adapter either
 * contactList or a filtered copy, and the item click reads back whatever the adapter holds, so
 * positions match the visible rows. The IS_SHORT_CUT intent flag decides how many contact fields
 * go into the result, and tapping a contact's picture opens a profile dialog instead of selecting.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ContactsAdapter;
import com.calvivia.android.otog.db.old.ContactMergeSCut;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 연락처에서 정보를 선택하는 액티비티
 */
public class ContactSelect extends BaseFragmentActivity {

	// 리스트
	private ListView lvList;

	// 검색 EditText
	private CommonEditText etSearch = null;

	/**
	 * The full, unfiltered list; it is the instance handed to the adapter, and InitTask clears and
	 * refills it in place rather than replacing it.
	 */
	private List<FRelationInfo> contactList = new ArrayList<FRelationInfo>();

	// list 어댑터
	private ContactsAdapter contactsAdapter = null;

	// 숏컷 모드 여부
	private boolean isShortCut = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_contact_select);

		/* 타이틀 초기화 */
		LayoutUtil.setTileBar(
				this,
				R.layout.title_common,
				R.id.ll_cm_title_bar_left,
				true,
				-1,
				R.id.ll_cm_title_bar_right_1,
				false,
				-1,
				R.id.ll_cm_title_bar_right_2,
				false,
				-1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.cm_contacts),
				onTitleClick);

		// Read once from the intent; when true, the selection result also carries the contact id,
		// auth id and name.
		isShortCut = getIntent().getBooleanExtra("IS_SHORT_CUT", false);

		initLayout();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Binding is requested only when no service is held; the listener's callbacks are empty,
		// so the list load does not wait for the connection.
		if (globalService == null)
		{
			Log.i("TEST", "Main bindTalkService ::");
			setBindListener(bindListener);
			bindTalkService();
		}

		// A new task starts on every resume, so the list is reloaded each time the screen returns
		// to the front.
		new InitTask().executeTask();
	}

	/* -------------------------------------------------------------------------------------------------------- */
	/* 화면 세팅 */
	/* -------------------------------------------------------------------------------------------------------- */

	/**
	 * 레이아웃 세팅
	 */
	private void initLayout()
	{
		etSearch = (CommonEditText) findViewById(R.id.et_list_search);
		lvList = (ListView) findViewById(R.id.lv_list);

		// The adapter starts with the still-empty contactList, which is first filled when InitTask
		// finishes after the first resume.
		contactsAdapter = new ContactsAdapter(ContactSelect.this, R.layout.activity_contacts_item_wapper, contactList, userThumbLoader, onContactClick, cUtil, false);
		lvList.setAdapter(contactsAdapter);
		lvList.setOnItemClickListener(onItemClick);

		etSearch.addTextChangedListener(textChangedListener);
	}

	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener()
	{
		@Override
		public void onServiceDisconnected()
		{
		}

		@Override
		public void onServiceConnected()
		{
		}
	};

	/**
	 * 해당 문자열 검색 및 리스트 생성
	 * 
	 * @param searchString
	 */
	private void searchFItems(String searchString)
	{
		// An empty query shows the whole list; otherwise a new list is built from the contacts
		// that pass any of four tests.
		if (searchString.length() > 0)
		{
			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();
			for (int i = 0; i < contactList.size(); i++)
			{
				FRelationInfo friendInfo = contactList.get(i);

				// A contact matches if its name contains the query as typed or ignoring case, or
				// if its StringUtil.convertToChosung form contains it, or, for a contact in the
				// address book, if its display phone number contains it; for example, query "ab"
				// matches "ABC" through the lowercase test.
				if (friendInfo.getUserName().indexOf(searchString) != -1 || friendInfo.getUserName().toLowerCase().indexOf(searchString.toLowerCase()) != -1
						|| StringUtil.convertToChosung(friendInfo.getUserName()).indexOf(searchString) != -1 || (friendInfo.getIsInAddress() == 1 && friendInfo.getDisplayPhoneNumber().indexOf(searchString) != -1))
				{
					searchItem.add(friendInfo);
				}
			}
			// A new list is passed each time and contactList is left untouched, so clearing the
			// query restores every contact.
			contactsAdapter.setAdapterData(searchItem, true);
		}
		else
		{
			contactsAdapter.setAdapterData(contactList, true);
		}
	}

	class InitTask extends AsyncTask<Void, Void, Void> {

		// 가능한 경우 병렬 실행
		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params)
		{
			// On API 11 and later, executeOnExecutor with THREAD_POOL_EXECUTOR lets tasks run in
			// parallel; older versions fall back to plain execute.
			if (Build.VERSION.SDK_INT >= 11)
			{
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			else
			{
				super.execute(params);
			}
		}

		@Override
		protected void onPreExecute()
		{

		}

		/**
		 * Written on the worker thread and read in onPostExecute; it stays null when talkSql or
		 * relationMap is missing.
		 */
		ContactMergeSCut tempData = null;

		@Override
		protected Void doInBackground(Void... arg0)
		{
			if (talkSql != null && relationMap != null)
			{

				OTOGlobalApplication otoApp = (OTOGlobalApplication) getApplication();
				tempData = (talkSql.getExecuteFRelation().getContactRelationList(relationMap, otoApp.oldSql.oldShortCut));

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			// Without data, the current list and filter are left as they are.
			if (tempData == null)
			{
				return;
			}

			contactList.clear();

			List<FRelationInfo> list = tempData.resultList;
			for (int i = 0; i < list.size(); i++)
			{
				contactList.add(list.get(i));
			}
			// Reapplies the text already in the search field, so a reload during a search keeps
			// showing filtered results.
			searchFItems(etSearch.getText().toString());

		}
	}

	/* -------------------------------------------------------------------------------------------------------- */
	/* 버튼 리스너 */
	/* -------------------------------------------------------------------------------------------------------- */

	/**
	 * 타이틀 버튼 리스너
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};

	/**
	 * 검색 변경 리스너
	 */
	private TextWatcher textChangedListener = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Filters on every change, including deleting down to an empty field, which shows the
			// full list.
			searchFItems(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * 목록 아이템 클릭 시
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3)
		{
			// Reads the adapter's current list, which is the filtered one during a search, so the
			// position indexes the row actually tapped.
			List<FRelationInfo> cList = contactsAdapter.getAdapterData();
			FRelationInfo fInfo = cList.get(postion);
			Intent result = new Intent();
			// Shortcut mode returns five extras; otherwise only the unique id and the phone number
			// are returned.
			if (isShortCut)
			{
				result.putExtra("INTENT_CONTACT_CONTACT_ID", fInfo.getContactId());
				result.putExtra("INTENT_CONTACT_AUTH_ID", fInfo.getAuthId());
				result.putExtra("INTENT_CONTACT_NAME", fInfo.getUserName());
				result.putExtra("INTENT_CONTACT_UID", fInfo.getNationUniqueId());
				result.putExtra("INTENT_CONTACT_NUMBER", fInfo.getDisplayPhoneNumber());
			}
			else
			{
				result.putExtra("INTENT_CONTACT_UID", fInfo.getNationUniqueId());
				result.putExtra("INTENT_CONTACT_NUMBER", fInfo.getDisplayPhoneNumber());
			}

			setResult(RESULT_OK, result);
			finish();
		}
	};

	private View.OnClickListener onContactClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_contacts_item_pic:
				FRelationInfo fInfo = (FRelationInfo) v.getTag();
				// A contact with no auth id ignores a picture tap, and a contact flagged as
				// deleted gets a toast instead of the profile dialog.
				if (fInfo != null && !TextUtils.isEmpty(fInfo.getAuthId()))
				{
					if (fInfo.getIsDelete() == 1)
					{
						Toast.makeText(ContactSelect.this, getString(R.string.exception_user_not_exist), Toast.LENGTH_SHORT).show();
					}
					else
					{
						final DialogFriendsProfile friendDlg = new DialogFriendsProfile(ContactSelect.this);
						friendDlg.setUserInfo(fInfo);
						friendDlg.setProfileData(ContactSelect.this, cUtil, globalService, talkSql, userThumbLoader, getProgressDialLog(), null, bigImageLoader, prefixUtil);
						friendDlg.show();
					}
				}
				break;
			}
		}
	};
}
