/*
 * Lists stored SMS log entries from globalSql and reloads them in the background on every resume
 * and after each delete. getSmsLogTask reads the rows in doInBackground. In onPostExecute it
 * replaces the contents of arrSms, the list shared with SmsListAdapter, and shows or hides the
 * empty-state text. Tapping an entry opens SmsWrite with its contact ID and number, and the write
 * icon opens SmsWrite with no extras. A long press asks for confirmation, and
 * onDefaultDialogListener then deletes the entry by seqId and starts a reload.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.SmsListAdapter;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.SMSLogInfo;
import com.calvivia.android.otog.utils.LayoutUtil;

import java.util.ArrayList;

public class SmsHistoryList extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tvNoneItem;
    private ListView lvHistory;
    private SmsListAdapter smsListAdapter;

    private ArrayList<SMSLogInfo> arrSms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sms_history);

        LayoutUtil.setTileBar(SmsHistoryList.this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.otog_sms_msg), onTitleClick);

        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume means entries added in SmsWrite show up when the user comes
        // back.
        new getSmsLogTask().executeTask();
    }

    private void initLayout() {
        arrSms = new ArrayList<>();

        lvHistory = (ListView) findViewById(R.id.lv_sms_list);
        tvNoneItem = (TextView) findViewById(R.id.tv_sms_none_item);
        findViewById(R.id.iv_sms_list_write).setOnClickListener(this);

        // The adapter receives the same arrSms instance that the load task refills, so both work
        // on one list.
        smsListAdapter = new SmsListAdapter(SmsHistoryList.this, R.layout.activity_sms_histroy_item, arrSms, lvHistory, userThumbLoader);

        lvHistory.setAdapter(smsListAdapter);
        lvHistory.setOnItemClickListener(onItemClick);
        lvHistory.setOnItemLongClickListener(onItemLongClick);
    }

    private View.OnClickListener onTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cm_title_bar_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sms_list_write:
                Intent smsWrite = new Intent(SmsHistoryList.this, SmsWrite.class);
                startActivity(smsWrite);

                break;

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // position indexes arrSms directly, which relies on the list holding exactly the
            // adapter's rows in the same order.
            SMSLogInfo info = arrSms.get(position);

            Intent write = new Intent(SmsHistoryList.this, SmsWrite.class);
            write.putExtra("INTENT_CONTACT_UID", info.nationUniqueId);


            CountryItem cItem = null;

            cItem = cUtil.getCountry(info.nationUniqueId);
            String phoneNumber = info.phoneNumber;
            // When no country is found for the ID, the number is passed on unchanged.
            if (cItem != null) {
                String nCode = cItem.strCountryCode;

                // phone number 가 nationCode로 시작할경우 nationCode를 뗀다
                if (phoneNumber.startsWith(nCode)) {
                    // For example, with nCode "12" and number "12345", the number becomes "345".
                    // Only a leading match is stripped.
                    phoneNumber = phoneNumber.substring(nCode.length(), phoneNumber.length());
                }
            }

            write.putExtra("INTENT_CONTACT_NUMBER", phoneNumber);

            startActivity(write);

        }
    };

    class getSmsLogTask extends AsyncTask<Void, Void, Void> {

        ArrayList<SMSLogInfo> items;

        /**
         * On API 11 and above, tasks run on the shared thread pool rather than the serial default.
         * A resume load and a post-delete load can then overlap, and whichever finishes last fills
         * the list.
         */
        public final void executeTask(Void... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            } else {
                super.execute(params);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread. The result is only kept in items and is copied into arrSms
            // on the main thread in onPostExecute.
            items = globalSql.getSMSLogInfo();
            return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {
            // Clearing and refilling keeps the same list object the adapter holds, instead of
            // swapping in items.
            arrSms.clear();
            arrSms.addAll(items);
            smsListAdapter.setAdapterData(arrSms);

            // The "no items" text is shown only when the reload returned zero entries.
            if (arrSms.size() > 0) {
                tvNoneItem.setVisibility(View.GONE);
            } else {
                tvNoneItem.setVisibility(View.VISIBLE);
            }
        }
    }

    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            SMSLogInfo info = arrSms.get(position);

            // The entry is passed as the dialog key, so onOk knows which entry to delete.
            LayoutUtil.showDefaultDialog(SmsHistoryList.this, getString(R.string.call_log_delete_select), getString(R.string.cm_ok_btn),
                    getString(R.string.cm_cancel_btn), false, onDefaultDialogListener, info);

            // Returning true consumes the long press, so the item's normal click does not also
            // fire.
            return true;
        }
    };

    private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener() {

        @Override
        public void onOk(Object key) {
            SMSLogInfo info = (SMSLogInfo) key;

            // Deletes and reloads only when globalSql is available. Otherwise confirming does
            // nothing.
            if (globalSql != null) {
                globalSql.deleteSmsLog(info.seqId);
                new getSmsLogTask().executeTask();
            }

        }

        @Override
        public void onCancel(Object key, boolean outSideTouch) {
        }
    };

}
