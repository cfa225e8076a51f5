/*
 * Shows the phone's contacts as a checkable, searchable list and opens a messaging app addressed
 * to the checked ones with an invitation text. onResume shows a progress dialog and posts
 * LOAD_CONTACTS after 200 ms. The handler reads all phone entries, keeps in contactsItems those
 * whose cleaned number is longer than three characters, refreshes the adapter and dismisses the
 * dialog. contactsItems is shared with InviteSMSAdapter, and searchFItems swaps the adapter
 * between a filtered copy and that full list. Taps toggle a flag on the item, and the apply button
 * joins the adapter's checked items into one recipient string.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.InviteSMSAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.contacts.ContactQuery;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;

/**
 * @설명 친구 초대 SMS 전송 화면을 표시
 */
public class InviteSMSActivity extends BaseFragmentActivity
{
    /**
     * Message code posted from onResume and handled by handler, so the contact query runs on the
     * main thread.
     */
    private final int LOAD_CONTACTS = 1001;

    /*###################################
     * UI
     * ###################################
     */
    private CommonEditText etInviteSMSSearch = null;                      // 초대 친구 찾기 EditText

    private ImageView ivListShadow = null;
    private ListView lvInviteSMS = null;                       // 초대 친구 목록

    /* ************************************************
     * UI 구성에 필요한 데이터
     * ************************************************
     */

    private InviteSMSAdapter inviteAdapter = null;             // arviteAdapter

    /**
     * Full contact list. It is handed to the adapter in initData and refilled in place by
     * LOAD_CONTACTS, so notifyDataSetChanged is enough to show new rows. While it holds entries,
     * onResume skips loading.
     */
    private ArrayList<FRelationInfo> contactsItems = new ArrayList<FRelationInfo>();        // 연락처 데이터

    private DialogProgress dp = null;                          // Progress Dialog 객체

    private Button btnCancel = null;                            // 취소 버튼
    private Button btnApply = null;                             // 초대 실행 버튼

    /*###################################
     * Handler
     * ###################################
     */

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                /* ************************************************
                 * 연락처에서 데이터 읽기
                 * ************************************************
                 */
                case LOAD_CONTACTS :
                    // Clearing first makes a reload replace the list instead of appending to it.
                    contactsItems.clear();

                    // 연락처에서 읽은 결과 처리
                    // 그런데 이름으로 정렬된 상태로 들어옴
                    Cursor cur = ContactQuery.queryContactAllCursorOrderName(InviteSMSActivity.this, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                    if(cur != null)
                    {
                        FRelationInfo item = null;
                        String number = null;

                        // 이름/전화번호 처리
                        while (cur.moveToNext())
                        {
                            item = new FRelationInfo();
                            item.setUserName(cur.getString(cur.getColumnIndex("display_name")));
                            number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Dashes go first, then getNumberAndPlusOtherTrim keeps only digits
                            // and '+'; for example "010-1234-5678" becomes "01012345678", and a
                            // null number becomes "" so the length test below drops it.
                            if(number != null) number = number.replaceAll("-", "");
                            number = getNumberAndPlusOtherTrim(number);

                            // Numbers of three characters or fewer are left out: "+82" is dropped
                            // while "1234" is kept.
                            if(number.length() > 3)
                            {
                                item.setDisplayPhoneNumber(number);
                                contactsItems.add(item);
                            }
                        }

                        // 리스트뷰 적용하기
                        if(inviteAdapter != null) inviteAdapter.notifyDataSetChanged();
                        cur.close();
                    }

                    // 로딩에 사용한 프로그레스바 종료하기
                    if(dp != null)
                        dp.dismiss();
                    break;
            }
        }
    };

    /**
     * @설명 화면 위의 실행 버튼 처리를 위한 리스너 객체
     */
    private View.OnClickListener titleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            switch(view.getId()) {
                // Both the title-bar left area and the cancel button just close the screen; only
                // the right bottom button sends.
                case R.id.ll_cm_title_bar_left:
                    finish();
                    break;
                case R.id.btn_common_bottom_left:
                    finish();
                    break;
                case R.id.btn_common_bottom_right:
                    sendInviteSMS();
                    break;
            }
        }
    };

    /**
     * @설명 포커스가 변경될 때 처리
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean b)
        {
            // b is true when the search field gains focus: blue stroke while focused, gray
            // otherwise.
            if(b)
            {
                etInviteSMSSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
            }
            else
            {
                etInviteSMSSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
            }
        }
    };

    /*###################################
     *EditText Text 변경 리스너 객체
     * ###################################
     */
    private TextWatcher textChangedListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

        // 문자열 변경 후 호출 메소드
        // 해당 문자열이 1글자 이상일 경우 검색 로직 작동
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
            // Every change reruns the filter; an empty string restores the full list inside
            // searchFItems.
            searchFItems(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    /**
     * @설명 리스트 항목 클릭 리스너
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // 핸들링할 데이터 가져오기
            if(inviteAdapter != null)
            {
                // Position i refers to the adapter's current list, which may be a filtered copy,
                // so the item is taken from getAdapterData rather than from contactsItems.
                ArrayList<FRelationInfo> list = inviteAdapter.getAdapterData();
                // isFavorites serves as the selection flag here: 2 becomes 1 and any other value
                // becomes 2. Filtered lists hold the same objects, so the toggle survives clearing
                // the search.
                FRelationInfo info = list.get(i);

                // 선택 여부 상태값 변경하기
                if(info.getIsFavorites() == 2)
                     info.setIsFavorites(1);
                else info.setIsFavorites(2);

                // 변경된 내용 화면으로 표시하기
                inviteAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * @설명 스크롤 변경 리스너 처리
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The shadow is hidden while the first row is at the top and shown once the list is
            // scrolled past it.
            if (ivListShadow != null)
            {
                // 리스트뷰 맨 위로 이동 시 리스트 뷰 그림자 제거
                if (firstVisibleItem == 0)
                {
                    ivListShadow.setVisibility(View.GONE);
                }
                // 그렇지 않은 경우 그림자 표시
                else
                {
                    ivListShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /*###################################
     * Toast
     * ###################################
     */
    private Toast errToast = null;                         // 오류 발생 시 표시하는 토스트

    /*###################################
     * LifeCycle
     * ###################################
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FEATURE_CUSTOM_TITLE is requested before setContentView, and setTileBar then fills that
        // title with the common title layout and titleListener.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_invite_sms);
        LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.cm_invite_friends), titleListener);

        // 레이아웃 표시
        initLayout();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A filled list skips the dialog and reload on return. If no contact qualifies, the list
        // stays empty and loading repeats on every resume.
        if(!contactsItems.isEmpty()) return;
        if(dp == null) dp = new DialogProgress(this);
        dp.show();
        // The load runs 200 ms later on the main thread through handler, after dp.show() has been
        // called.
        handler.sendEmptyMessageDelayed(LOAD_CONTACTS, 200);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismissed if paused mid-load; a LOAD_CONTACTS still pending will still run and call
        // dismiss again.
        if(dp != null && dp.isShowing()) dp.dismiss();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /*###################################
     * Others Method
     * ###################################
     */
    /**
     * @설명 이 activity 에서 표시하는 레이아웃 초기화 메소드
     */
    private void initLayout()
    {
        // 초대 친구 찾기 EditText
        etInviteSMSSearch = (CommonEditText) findViewById(R.id.et_invite_sms_search);

        // 초대 친구 리스트 그림자
        ivListShadow = (ImageView) findViewById(R.id.iv_listview_shadow);
        lvInviteSMS = (ListView) findViewById(R.id.lv_invite_sms);              // 초대 친구 리스트뷰

        btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
        btnApply = (Button) findViewById(R.id.btn_common_bottom_right);

        btnCancel.setText(getString(R.string.cm_cancel_btn));
        btnApply.setText(getString(R.string.cm_apply_btn));

        btnCancel.setOnClickListener(titleListener);
        btnApply.setOnClickListener(titleListener);

        // 리스너 설정하기
        etInviteSMSSearch.addTextChangedListener(textChangedListener);
        etInviteSMSSearch.setFocusChangedListener(focusChangeListener);
        lvInviteSMS.setOnItemClickListener(listItemClickListener);
        lvInviteSMS.setOnScrollListener(scrollListener);

        // 연락처 리스트 표시하기
        initData();
    }

    /**
     * @설명 initData
     */
    private void initData()
    {
        /* ************************************************
         * 어답터 객체 생성 처리
         * ************************************************
         */
        inviteAdapter = new InviteSMSAdapter(this, contactsItems);
        // The adapter receives contactsItems itself, still empty at this point and filled later by
        // the handler.
        lvInviteSMS.setAdapter(inviteAdapter);
    }

    /**
     * @설명 SMS 전송 실행 메소드
     */
    private void sendInviteSMS()
    {
        if(inviteAdapter != null)
        {
            // Only checked items are sent. With none, one Toast object is created once and reused,
            // its text reset on each show.
            ArrayList<FRelationInfo> list = inviteAdapter.getCheckData();

            if(list.size() == 0)
            {
                if(errToast == null)
                    errToast = Toast.makeText(this, getString(R.string.invite_friend_select_least_one), Toast.LENGTH_SHORT);
                errToast.setText(getString(R.string.invite_friend_select_least_one));
                errToast.show();
            }
            else
            {
                // 보낼 메시지 만들기
                SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                // The profile name from TALK preferences fills both format arguments; when absent,
                // each becomes an empty string.
                String strInviteMessage = String.format(getString(R.string.otog_invite_friend_msg), spf.getString("MY_PROFILE_NAME", ""), spf.getString("MY_PROFILE_NAME", ""));
                // 제일 마지막에 초대 링크를 추가
                strInviteMessage += "\n" + "http://invite.example/land.jsp";

                String receiverStr = "";
                String separator = "; ";
                // Samsung devices get a comma separator and others a semicolon, so two numbers
                // give "0101, 0102" or "0101; 0102".
                if(Build.MANUFACTURER.equalsIgnoreCase("Samsung")) separator = ", ";

                // 수신자 만들기
                try
                {
                    // The separator is appended after every number except the last, so A, B and C
                    // become "A; B; C".
                    for(int i = 0; i < list.size(); i++)
                    {
                        receiverStr += list.get(i).getDisplayPhoneNumber();
                        // 마지막 번호 부터는 ; 붙이지 않도록 처리하기
                        if(list.size() != (i + 1)) receiverStr += separator;
                    }

                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("address", receiverStr);
                    smsIntent.putExtra("sms_body", strInviteMessage);
                    // ACTION_VIEW with this type opens a messaging app with address and body
                    // prefilled; if no app handles it, startActivity throws and the catch shows
                    // the failure Toast.
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                }
                catch(Exception e)
                {
                    Toast.makeText(this, getString(R.string.invite_sms_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @설명 입력된 텍스트를 기반으로 친구 목록을 필터링하는 메소드
     *
     * @param  searchString 찾을 문자열
     */
    private void searchFItems(String searchString)
    {
        // Non-empty text builds a new filtered list; empty text restores the full list.
        if(searchString.length() > 0)
        {
            ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();

            for (int i = 0, index = contactsItems.size(); i < index; i++)
            {
                FRelationInfo friendInfo = contactsItems.get(i);
                // A contact matches if the text occurs in its number, in its name as typed or
                // ignoring case, or in what StringUtil.convertToChosung returns for its name. The
                // last condition repeats the number test for entries flagged in-address.
                if (friendInfo.getDisplayPhoneNumber().indexOf(searchString) != -1
                        || friendInfo.getUserName().indexOf(searchString) != -1
                        || friendInfo.getUserName().toLowerCase().indexOf(searchString.toLowerCase()) != -1
                        || StringUtil.convertToChosung(friendInfo.getUserName()).indexOf(searchString) != -1
                        || (friendInfo.getIsInAddress() == 1 && friendInfo.getDisplayPhoneNumber().indexOf(searchString) != -1))
                {
                    searchItem.add(friendInfo);
                }
            }

            // The new list holds the same objects as contactsItems, so selections made while
            // filtered carry over to the full list.
            inviteAdapter.setAdapterData(searchItem);
        }
        // 검색 필터 처리가 아닌 경우 전체 리스트 적용하기
        else
        {
            inviteAdapter.setAdapterData(contactsItems);
        }
    }

    /* **********************************
     * 전화번호에서 + 및 숫자를 제외한 다른 불필요한 문자들 제거하는 메소드
     * @param str
     * @return strs
     * **********************************
     */
    private String getNumberAndPlusOtherTrim(String str){
        // Keeps only digits and '+', one character at a time: "(010) 123.45" becomes "01012345",
        // and null gives an empty string.
        String strs = "";

        if(str == null){
            strs = "";
        }else{
            for(int i=0; i<str.length(); i++){
                String st = str.substring(i, i+1);

                if( !(st.equals("1") || st.equals("2") || st.equals("3") || st.equals("4") || st.equals("5")
                        || st.equals("6") || st.equals("7") || st.equals("8") || st.equals("9") || st.equals("+") || st.equals("0") )){

                }else{
                    strs += st;
                }
            }
        }

        return strs;
    }
}
