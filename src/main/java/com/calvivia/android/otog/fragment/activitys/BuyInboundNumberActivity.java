/*
 * Drives a paged flow for getting a personal inbound phone number: pick a plan, choose a country,
 * pick one of up to five offered numbers or one used before, then pay in a web view. Each server
 * request (1076 countries, 1077 offered numbers, 1078 reserve a number, 1081 previously used
 * numbers) is posted through HttpSendTask, and its reply comes back to mHandler under the same
 * packet number as msg.what. Before posting, each request records its number in
 * sessionPrePacketNum, so that after an expired-session reply forces a 1020 session rebuild the
 * same request can be sent again. The page index iPage and setPage decide which layout blocks are
 * shown, and a successful 1078 reply leads to doPayment and the charge web view.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.InboundNumberAdapter;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.AES128;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse1076_1077;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class BuyInboundNumberActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Request code for the country picker started from onClick; onActivityResult matches on it to
     * read the chosen COUNTRY_ID.
     */
    private final int RESULT_COUNTRY_SELECT = 9999;

    private ScrollView svInbound = null;

    private LinearLayout llInboundPre = null;
    private Button btnInboundPre = null;
    private LinearLayout llInboundSelect = null;
    private LinearLayout llInboundAutoBuy = null;
    private LinearLayout llInboundBuy = null;
    private LinearLayout llInboundGet = null;

    private LinearLayout llInboundCountrySel = null;
    private ImageView ivInboundCountrySel = null;
    private TextView tvInboundCountrySel = null;

    /**
     * Five fixed rows for offered numbers, indexed to match inboundNumList, so the number of rows
     * caps how many offered numbers can be shown.
     */
    private LinearLayout[] llInboundNum = new LinearLayout[5];
    /**
     * Flag image per row, filled by setInboundNumber from each number's unique country code.
     */
    private ImageView[] ivInboundNumFlag = new ImageView[5];
    private TextView[] tvInboundNum = new TextView[5];
    /**
     * Price label per row; the code here only looks them up and never sets their text.
     */
    private TextView[] tvInboundNumPrice = new TextView[5];
    /**
     * Only four separators, because a line sits between two neighbouring rows: three visible rows
     * show separators 0 and 1.
     */
    private View[] vInboundNumUnderLine = new View[4];

    /**
     * Inline progress block shown while the number rows are hidden and a 1077 reply is pending.
     */
    private RelativeLayout rlInboundPb = null;

    private LinearLayout llInboundNumRefresh = null;
    private LinearLayout llInboundUsedMyNum = null;

    private LinearLayout llInboundMyUsed = null;
    private ListView lvInboundMyUsed = null;

    /**
     * Current page: 0 intro, 1 plan choice, 2 country and number choice, 3 previously used
     * numbers. onClick, the title back button and onKeyDown move it by one, and setPage renders
     * it.
     */
    private int iPage = 0;
    private InboundNumberAdapter myUsedAdapter = null;
    /**
     * Payment ids; onClick stores one of them in strPaymentId, and doPayment sends it as
     * payment_id.
     */
    public static final String PAYMENT_070 = "SUBSC";
    public static final String PAYMENT_AUTO = "AUTO-SUBSC";
    /**
     * Stays empty until a plan is tapped on page 1. Page 2 can only be reached through such a tap,
     * so by doPayment it holds PAYMENT_070 or PAYMENT_AUTO.
     */
    private String strPaymentId = "";


    /**
     * 세션생성 후 패킷번호 저장 변수
     */
    private int sessionPrePacketNum = 0;

    /**
     * Numbers offered by the latest 1077 reply; row clicks read it by position, and
     * setInboundNumber sizes the visible rows from it.
     */
    private ArrayList<OTONumberInfo> inboundNumList = null;

    /**
     * Country codes from the 1076 reply, one entry per returned item in reply order; handed to the
     * country picker, which only opens when this is non-empty.
     */
    private ArrayList<String> uniqueCountryList = new ArrayList<String>();
    /**
     * Selected unique country code. It stays null until the 1076 reply matches the device country
     * or the picker returns one, and while it is empty page 2 hides the number list.
     */
    private String strUniqueId = null;
    /**
     * True while page 3 is showing, so that stepping back to page 2 keeps the numbers already
     * loaded instead of sending another 1077.
     */
    private boolean isBackUsedPage = false;
    /**
     * Request code for the charge web view; an OK result from it finishes this activity.
     */
    private final int RESULT_PAYMENT = 10000;

    /**
     * 지정번호 구매에 필요한 number 정보
     */
    private OTONumberInfo selectNumber = null;

    /**
     * Builds the screen, then fetches the country list at once, so the default country can be
     * picked before the user reaches page 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android needs a window feature to be requested before setContentView, so these two calls
        // cannot swap.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_buy_inbound_number);

        /* Set the title bar */
        LayoutUtil.setTileBar(this, R.layout.title_common,
                R.id.ll_cm_title_bar_left, true, -1,
                R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title,
                getString(R.string.otog_get_personal_num), this);
        // initLayout must run before requestCountryList, because the 1076 reply handler writes to
        // the country views it looks up.
        initLayout();
        requestCountryList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes every click: plan taps and the intro button move forward a page, number rows reserve
     * a number, refresh refetches, the used-numbers entry loads history, and the title back button
     * moves back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_inbound_number_pre:
                // Leaves the intro page for the plan page; setPage then redraws the blocks for the
                // new index.
                iPage++;
                setPage();

                break;

            case R.id.ll_inbound_number_auto_buy:
                // The auto plan row is hidden in initLayout, so in practice this branch is reached
                // only if that row is made visible.
                strPaymentId = PAYMENT_AUTO;
                iPage++;
                setPage();
                break;

            case R.id.ll_inbound_number_buy:
                strPaymentId = PAYMENT_070;
                iPage++;
                setPage();
                break;

            case R.id.ll_inbound_number_sel_country:
                // Until a successful 1076 reply fills the list there is nothing to choose from, so
                // the tap does nothing.
                if (uniqueCountryList.size() > 0) {
                    Intent intent = new Intent(this, CountrySelectActivity.class);
                    intent.putExtra("INTENT_COUNTRY_IDS", uniqueCountryList);
                    intent.putExtra("IS_RATE", false);
                    intent.putExtra("IS_INBOUND", true);
                    startActivityForResult(intent, RESULT_COUNTRY_SELECT);
                }
                break;

            case R.id.ll_inbound_number_0:
                // Row N sends the N-th offered number to requesBuyInboundNumber; rows past the
                // list length stay hidden by setVisibleNumList, so only shown rows can be tapped.
                requesBuyInboundNumber(inboundNumList.get(0));

                break;

            case R.id.ll_inbound_number_1:
                requesBuyInboundNumber(inboundNumList.get(1));

                break;

            case R.id.ll_inbound_number_2:
                requesBuyInboundNumber(inboundNumList.get(2));

                break;

            case R.id.ll_inbound_number_3:
                requesBuyInboundNumber(inboundNumList.get(3));

                break;

            case R.id.ll_inbound_number_4:
                requesBuyInboundNumber(inboundNumList.get(4));

                break;

            // Refresh hides the rows, shows the progress block and asks for a new set of numbers
            // for the same country.
            case R.id.ll_inbound_number_refresh:
                requestInboundNumber();

                break;

            // Loads the user's earlier numbers; setMyUsedList moves to page 3 only if the reply
            // holds at least one entry.
            case R.id.ll_inbound_number_used_my_num:
                requestMyUsedList();

                break;

            // Same back logic as onKeyDown: on the first page it closes the activity, otherwise it
            // steps back one page.
            case R.id.ll_cm_title_bar_left:
                if (iPage == 0) {
                    finish();
                } else {
                    iPage--;
                    setPage();
                }

                break;

            default:
                break;
        }
    }


    /**
     * Looks up every view once, attaches this activity as the click listener, sets the plan price,
     * hides the number rows and draws page 0.
     */
    private void initLayout() {
        svInbound = (ScrollView) findViewById(R.id.sv_inbound_number);

        llInboundPre = (LinearLayout) findViewById(R.id.ll_inbound_number_pre);
        btnInboundPre = (Button) findViewById(R.id.btn_inbound_number_pre);
        llInboundSelect = (LinearLayout) findViewById(R.id.ll_inbound_number_select);
        llInboundAutoBuy = (LinearLayout) findViewById(R.id.ll_inbound_number_auto_buy);
        llInboundBuy = (LinearLayout) findViewById(R.id.ll_inbound_number_buy);
        llInboundGet = (LinearLayout) findViewById(R.id.ll_inbound_number_choice);

        llInboundCountrySel = (LinearLayout) findViewById(R.id.ll_inbound_number_sel_country);
        ivInboundCountrySel = (ImageView) findViewById(R.id.iv_inbound_number_sel_country_flag);
        tvInboundCountrySel = (TextView) findViewById(R.id.tv_inbound_number_sel_country_name);

        llInboundNum[0] = (LinearLayout) findViewById(R.id.ll_inbound_number_0);
        llInboundNum[1] = (LinearLayout) findViewById(R.id.ll_inbound_number_1);
        llInboundNum[2] = (LinearLayout) findViewById(R.id.ll_inbound_number_2);
        llInboundNum[3] = (LinearLayout) findViewById(R.id.ll_inbound_number_3);
        llInboundNum[4] = (LinearLayout) findViewById(R.id.ll_inbound_number_4);
        ivInboundNumFlag[0] = (ImageView) findViewById(R.id.iv_inbound_number_0_flag);
        ivInboundNumFlag[1] = (ImageView) findViewById(R.id.iv_inbound_number_1_flag);
        ivInboundNumFlag[2] = (ImageView) findViewById(R.id.iv_inbound_number_2_flag);
        ivInboundNumFlag[3] = (ImageView) findViewById(R.id.iv_inbound_number_3_flag);
        ivInboundNumFlag[4] = (ImageView) findViewById(R.id.iv_inbound_number_4_flag);
        tvInboundNum[0] = (TextView) findViewById(R.id.tv_inbound_number_0);
        tvInboundNum[1] = (TextView) findViewById(R.id.tv_inbound_number_1);
        tvInboundNum[2] = (TextView) findViewById(R.id.tv_inbound_number_2);
        tvInboundNum[3] = (TextView) findViewById(R.id.tv_inbound_number_3);
        tvInboundNum[4] = (TextView) findViewById(R.id.tv_inbound_number_4);
        tvInboundNumPrice[0] = (TextView) findViewById(R.id.tv_inbound_number_0_price);
        tvInboundNumPrice[1] = (TextView) findViewById(R.id.tv_inbound_number_1_price);
        tvInboundNumPrice[2] = (TextView) findViewById(R.id.tv_inbound_number_2_price);
        tvInboundNumPrice[3] = (TextView) findViewById(R.id.tv_inbound_number_3_price);
        tvInboundNumPrice[4] = (TextView) findViewById(R.id.tv_inbound_number_4_price);
        vInboundNumUnderLine[0] = (View) findViewById(R.id.v_inbound_number_under_line_0);
        vInboundNumUnderLine[1] = (View) findViewById(R.id.v_inbound_number_under_line_1);
        vInboundNumUnderLine[2] = (View) findViewById(R.id.v_inbound_number_under_line_2);
        vInboundNumUnderLine[3] = (View) findViewById(R.id.v_inbound_number_under_line_3);

        rlInboundPb = (RelativeLayout) findViewById(R.id.rl_inbound_number_pb);
        llInboundNumRefresh = (LinearLayout) findViewById(R.id.ll_inbound_number_refresh);
        llInboundUsedMyNum = (LinearLayout) findViewById(R.id.ll_inbound_number_used_my_num);

        llInboundMyUsed = (LinearLayout) findViewById(R.id.ll_inbound_number_my_used);
        lvInboundMyUsed = (ListView) findViewById(R.id.lv_inbound_number_used_my);

        btnInboundPre.setOnClickListener(this);

        /* 자동번호 사용 감춤 */
        llInboundAutoBuy.setVisibility(View.GONE);
        // The listener is still attached although the row was just hidden, so showing the row
        // again is enough to enable the auto plan.
        llInboundAutoBuy.setOnClickListener(this);
        llInboundBuy.setOnClickListener(this);

        // Plan price label: a dollar amount by default, or a won amount when DeviceInfoUtil
        // reports the KR country. The won sign is whatever Currency returns for the default
        // locale.
        String price = "$2.99";
        if (DeviceInfoUtil.getSubCtr(this).equals("KR")) {
            price = Currency.getInstance(Locale.KOREA).getSymbol()
                    + "3,300";
        }
        TextView tvPrice = (TextView) findViewById(R.id.tv_inbound_number_price);
        tvPrice.setText(price);

        llInboundCountrySel.setOnClickListener(this);

        llInboundNum[0].setOnClickListener(this);
        llInboundNum[1].setOnClickListener(this);
        llInboundNum[2].setOnClickListener(this);
        llInboundNum[3].setOnClickListener(this);
        llInboundNum[4].setOnClickListener(this);

        llInboundNumRefresh.setOnClickListener(this);
        llInboundUsedMyNum.setOnClickListener(this);

        // All five rows start hidden with the progress block showing, until a 1077 reply fills
        // them.
        setVisibleNumList(false, llInboundNum.length);

        // iPage is still 0 here, so the intro page is shown first.
        setPage();
    }

    /**
     * Sets each block's visibility for the current page. Page 2 also may start a number fetch, and
     * pages 2 and 3 keep isBackUsedPage in step.
     */
    private void setPage() {
        switch (iPage) {
            case 0:
                svInbound.setVisibility(View.VISIBLE);
                llInboundPre.setVisibility(View.VISIBLE);
                llInboundSelect.setVisibility(View.GONE);
                llInboundGet.setVisibility(View.GONE);
                llInboundMyUsed.setVisibility(View.GONE);

                break;

            case 1:
                svInbound.setVisibility(View.VISIBLE);
                llInboundPre.setVisibility(View.GONE);
                llInboundSelect.setVisibility(View.VISIBLE);
                llInboundGet.setVisibility(View.GONE);
                llInboundMyUsed.setVisibility(View.GONE);

                break;

            case 2:
                // The number list is only useful once a country is known. Without one, page 2
                // shows only the country selector.
                if (!TextUtils.isEmpty(strUniqueId)) {

                    // Coming forward from page 1 fetches numbers. Coming back from page 3 keeps
                    // the rows already shown, because isBackUsedPage is still true at this point.
                    if (!isBackUsedPage) {
                        requestInboundNumber();
                    }
                    findViewById(R.id.ll_inbound_number_selec_number_list).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_inbound_number_selec_number_list).setVisibility(View.GONE);
                }

                svInbound.setVisibility(View.VISIBLE);
                llInboundPre.setVisibility(View.GONE);
                llInboundSelect.setVisibility(View.GONE);
                llInboundGet.setVisibility(View.VISIBLE);
                llInboundMyUsed.setVisibility(View.GONE);

                // Cleared after the check above, so the next forward entry to page 2 fetches
                // again.
                isBackUsedPage = false;

                break;
            // Page 3 hides the whole scroll view and shows only the list of earlier numbers.
            case 3:
                svInbound.setVisibility(View.GONE);
                llInboundPre.setVisibility(View.GONE);
                llInboundSelect.setVisibility(View.GONE);
                llInboundGet.setVisibility(View.GONE);
                llInboundMyUsed.setVisibility(View.VISIBLE);

                // Remembered so the back step to page 2 skips the refetch.
                isBackUsedPage = true;
                break;

            default:
                break;

        }

    }

    /**
     * Posts packet 1076 with the saved session id; the reply lands in mHandler case 1076.
     */
    private void requestCountryList() {
        String sessionId = getSharedPreferences("TALK", 0).getString(
                "SESSION_ID", "");
        String sendData = TalkMakePacket.make1076(sessionId);
        // Recorded so the 1020 session-rebuild branch in mHandler knows to resend this request.
        sessionPrePacketNum = 1076;

        // This request passes a progress dialog, unlike requestInboundNumber, which relies on the
        // inline progress block instead.
        HttpSendTask http1076 = new HttpSendTask(getProgressDialLog(), mHandler,
                1076, false, "POST", this, 2,
                talkSql);

        String url = "http://api1.service.example:8080/message";
        http1076.executeTask(url, "1076", "1076", sendData, sessionId);

    }

    /**
     * Hides the rows and shows the inline progress block first, then posts 1077 for the current
     * strUniqueId; setInboundNumber reverses the hiding when the reply arrives.
     */
    private void requestInboundNumber() {
        setVisibleNumList(false, llInboundNum.length);
        String sessionId = getSharedPreferences("TALK", 0).getString(
                "SESSION_ID", "");
        String sendData = TalkMakePacket.make1077(sessionId, strUniqueId);
        sessionPrePacketNum = 1077;

        // A null dialog means no modal progress, so the page stays usable while the inline
        // progress block shows.
        HttpSendTask http1077 = new HttpSendTask(null, mHandler, 1077, false,
                "POST", BuyInboundNumberActivity.this, 2,
                talkSql);

        String url = "http://api1.service.example:8080/message";
        http1077.executeTask(url, "1077", "1077", sendData, sessionId);
    }

    /**
     * Reserves one number with packet 1078. A null info does nothing. selectNumber is kept because
     * both a session-rebuild resend and doPayment read it later.
     */
    private void requesBuyInboundNumber(OTONumberInfo info) {
        if (info != null) {
            selectNumber = info;
            String sessionId = getSharedPreferences("TALK", 0).getString(
                    "SESSION_ID", "");
            // Sends the number together with both its country code and its unique country code, as
            // doPayment later does with userCountryCd and userPhone.
            String sendData = TalkMakePacket.make1078(sessionId, info.userPhone, info.userCountryCd, info.userUniqueCountryCd);
            sessionPrePacketNum = 1078;

            HttpSendTask http1078 = new HttpSendTask(getProgressDialLog(), mHandler,
                    1078, false, "POST", BuyInboundNumberActivity.this, 2,
                    talkSql);

            String url = "http://api1.service.example:8080/message";
            http1078.executeTask(url, "1078", "1078", sendData, sessionId);
        }
    }

    /**
     * Posts 1081 to fetch numbers the user had before; the reply goes to setMyUsedList.
     */
    private void requestMyUsedList() {
        String sessionId = getSharedPreferences("TALK", 0).getString(
                "SESSION_ID", "");
        String sendData = TalkMakePacket.make1081(sessionId);
        sessionPrePacketNum = 1081;

        HttpSendTask http1081 = new HttpSendTask(getProgressDialLog(), mHandler,
                1081, false, "POST", BuyInboundNumberActivity.this, 2,
                talkSql);

        String url = "http://api1.service.example:8080/message";
        http1081.executeTask(url, "1081", "1081", sendData, sessionId);

    }

    /**
     * Shows the flag for strUniqueId and a default prompt, then replaces the prompt with the
     * country name when the code is in cUtil's table. The code "KOR" also gets an inbound-only
     * note appended.
     */
    private void setCountryUI() {
        ivInboundCountrySel.setImageResource(cUtil.getFlag(strUniqueId));
        tvInboundCountrySel.setText(getString(R.string.charge_paypal_p_err_country_content));

        if (strUniqueId != null) {
            CountryItem item = cUtil.countryIdTable.get(strUniqueId);
            if (item != null) {
                if ("KOR".equals(strUniqueId)) {
                    tvInboundCountrySel.setText(item.strCountryName + " (" + getString(R.string.outgoin_call_inbound_only) + ")");
                } else {
                    tvInboundCountrySel.setText(item.strCountryName);
                }
            }
        }
    }

    /**
     * Shows or hides the first size rows, and the progress block does the opposite. Example: isVis
     * true, size 3 shows rows 0–2 and separators 0–1 and hides the progress block. Rows 3–4 are
     * not touched, so they keep the hidden state from the earlier call. A size above five changes
     * nothing but the progress block.
     */
    private void setVisibleNumList(boolean isVis, int size) {
        if (isVis) {
            rlInboundPb.setVisibility(View.GONE);
        } else
            rlInboundPb.setVisibility(View.VISIBLE);

        if (size <= llInboundNum.length) {
            for (int i = 0; i < size; i++) {
                int vis = View.GONE;
                if (isVis) {
                    vis = View.VISIBLE;
                }
                llInboundNum[i].setVisibility(vis);
            }

            // Showing never hides any separator, so any left visible by an earlier call stay
            // visible until the next hide call.
            if (isVis) {
                if (size > 0) {
                    for (int i = 0; i < size - 1; i++) {
                        vInboundNumUnderLine[i].setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Hiding always clears every separator, whatever size is, so the next show starts
                // from a clean state.
                for (int i = 0; i < vInboundNumUnderLine.length; i++)
                    vInboundNumUnderLine[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows one row per offered number with its flag and phone text. It relies on the list having
     * at most five entries, since the view arrays hold five.
     */
    private void setInboundNumber() {
        setVisibleNumList(true, inboundNumList.size());
        for (int i = 0; i < inboundNumList.size(); i++) {
            ivInboundNumFlag[i].setImageResource(cUtil.getFlag(inboundNumList.get(i).userUniqueCountryCd));
            tvInboundNum[i].setText(inboundNumList.get(i).userPhone);
        }
    }

    /**
     * An empty or null reply only shows a toast and stays on the current page. Otherwise it moves
     * to page 3 and either creates the adapter and its click listener once, or hands the new items
     * to the existing adapter.
     */
    private void setMyUsedList(ArrayList<OTONumberInfo> items) {
        if (items != null && items.size() != 0) {
            iPage++;
            setPage();
            if (myUsedAdapter == null) {

                myUsedAdapter = new InboundNumberAdapter(this, items, cUtil);
                lvInboundMyUsed.setAdapter(myUsedAdapter);
                lvInboundMyUsed.setOnItemClickListener(usedItemClick);
            } else {
                myUsedAdapter.setData(items);
            }
        } else {
            Toast.makeText(this, getString(R.string.inbound_num_no_used_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts only to RESULT_OK, so a cancelled picker or payment leaves the page as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_COUNTRY_SELECT:
                    // The picked code replaces any default chosen from the 1076 reply; the country
                    // views are then updated, numbers are fetched and the list block is shown.
                    strUniqueId = data
                            .getStringExtra("COUNTRY_ID");
                    setCountryUI();
                    requestInboundNumber();
                    findViewById(R.id.ll_inbound_number_selec_number_list).setVisibility(View.VISIBLE);
                    break;
                // A successful payment closes the whole purchase flow.
                case RESULT_PAYMENT:
                    finish();
                    break;

            }
        }
    }

    /**
     * Tapping an earlier number reserves it again through the same 1078 path as the offered rows,
     * with the same payment step after it.
     */
    private AdapterView.OnItemClickListener usedItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            OTONumberInfo info = (OTONumberInfo) myUsedAdapter.getItem(position);
            requesBuyInboundNumber(info);
        }
    };

    /**
     * Receives every HttpSendTask reply, keyed by the packet number given to the task. -502 and
     * -503 end the user session, -413 and -504 rebuild it through makeSession, and a missing or
     * unparsable body shows the network dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                /** 세션 재생성 */
                case 1020:
                    // Reply to makeSession. On success it stores the new session and key data,
                    // then resends whichever request sessionPrePacketNum names.
                    Bundle b = (Bundle) msg.obj;
                    if (b != null && b.containsKey("MSG_BODY_DATA")) {
                        String bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParse1020 parse = new TalkNewParse1020(
                                BuyInboundNumberActivity.this);
                        parse.parse(bodyData);

                        // Only a return code of exactly 1 counts as success here; the other
                        // replies treat any positive code as success.
                        if (parse.retCode == 1L) {
                            if (!TextUtils.isEmpty(parse.sessionId)) {
                                SharedPreferences spf = getSharedPreferences("TALK", 0);
                                // Each value is saved with its own edit and commit, so each write
                                // is done before the resend below reads SESSION_ID.
                                spf.edit().putString("SESSION_ID", parse.sessionId).commit();
                                spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
                                spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();

                                if (parse.emoticonVersion != null)
                                    spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();

                                // Emoticon download info is stored only when the list has exactly
                                // six entries.
                                if (parse.emoticonList.size() == 6) {
                                    talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);

                                }

                                // Example: a 1077 reply of -504 calls makeSession. The 1020 reply
                                // then sees sessionPrePacketNum 1077 and calls
                                // requestInboundNumber again with the new session id.
                                if (sessionPrePacketNum == 1076) {
                                    requestCountryList();
                                } else if (sessionPrePacketNum == 1077) {

                                    requestInboundNumber();
                                } else if (sessionPrePacketNum == 1078) {
                                    requesBuyInboundNumber(selectNumber);
                                } else if (sessionPrePacketNum == 1081) {
                                    requestMyUsedList();
                                }
                            }
                        } else {
                            // A 1020 failure other than -502 or -503 ends the app flow through
                            // finishOTOGlobal with the code.
                            if (parse.retCode == -503L || parse.retCode == -502L)
                                OTOGlobalService.startUserKill(BuyInboundNumberActivity.this);
                            else
                                finishOTOGlobal(parse.retCode);
                        }
                    }

                    break;


                // Country list reply. Unlike 1077 and 1081, the result of parse.parse is not
                // checked before retCode is read.
                case 1076:
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                        String bodyData = bundle.getString("MSG_BODY_DATA");
                        GlobalParse1076_1077 parse = new GlobalParse1076_1077();
                        parse.parse(bodyData);

                        if (parse.retCode > 0) {
                            uniqueCountryList.clear();
                            // Looks up the device's country by its ISO code. Any returned entry
                            // whose unique code equals that country's code becomes the default
                            // selection, so the user may skip the picker.
                            CountryItem item = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(BuyInboundNumberActivity.this));
                            for (OTONumberInfo info : parse.phoneList) {
                                if (item != null && item.strUniqueId.equals(info.userUniqueCountryCd))
                                    strUniqueId = info.userUniqueCountryCd;

                                // Every returned code is added in reply order, with no
                                // de-duplication, and becomes the picker's list.
                                uniqueCountryList.add(info.userUniqueCountryCd);
                            }

                            // Only the country views are updated here; the numbers for this
                            // default country are fetched when page 2 is entered.
                            setCountryUI();

                        } else if (parse.retCode == -503
                                || parse.retCode == -502) {
                            OTOGlobalService
                                    .startUserKill(BuyInboundNumberActivity.this);

                        } else if (parse.retCode == -413 || parse.retCode == -504) {
                            // The rebuild reply comes back as case 1020, which resends 1076
                            // because sessionPrePacketNum was set to it.
                            makeSession(mHandler);
                        } else
                            processErrorRet(parse.retCode, 1076);


                    } else {
                        // No body means the request failed to return data, so a generic network
                        // dialog is shown.
                        LayoutUtil.showDefaultDialog(
                                BuyInboundNumberActivity.this,
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true,
                                null, null);

                    }

                    break;


                // Offered-numbers reply: a successful parse with a positive code replaces
                // inboundNumList and redraws the rows.
                case 1077:
                    Bundle bundle1077 = (Bundle) msg.obj;
                    if (bundle1077 != null && bundle1077.containsKey("MSG_BODY_DATA")) {
                        String bodyData = bundle1077.getString("MSG_BODY_DATA");
                        GlobalParse1076_1077 parse = new GlobalParse1076_1077();
                        if (parse.parse(bodyData)) {
                            if (parse.retCode > 0) {
                                // The reply's list replaces the old one as a whole, so row clicks
                                // now index into these numbers.
                                inboundNumList = parse.phoneList;
                                setInboundNumber();

                            } else if (parse.retCode == -503
                                    || parse.retCode == -502) {
                                OTOGlobalService
                                        .startUserKill(BuyInboundNumberActivity.this);

                            } else {
                                if (parse.retCode == -413
                                        || parse.retCode == -504) {
                                    makeSession(mHandler);
                                } else {
                                    processErrorRet(parse.retCode, 1077);
                                }

                            }
                        } else {
                            LayoutUtil.showDefaultDialog(
                                    BuyInboundNumberActivity.this,
                                    getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn), null, true,
                                    null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(
                                BuyInboundNumberActivity.this,
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true,
                                null, null);
                    }

                    break;

                // Reservation reply. A positive code opens payment for selectNumber, and the
                // listed negative codes map to specific toasts.
                case 1078:
                    Bundle bundle1078 = (Bundle) msg.obj;
                    if (bundle1078 != null && bundle1078.containsKey("MSG_BODY_DATA")) {
                        String bodyData = bundle1078.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData)) {
                            if (parse.retCode > 0) {
                                // The fixed product code and the reserved number's country and
                                // phone go to the payment form, together with the plan in
                                // strPaymentId.
                                doPayment("KRSUBSC1001", selectNumber.userCountryCd, selectNumber.userPhone);
                            } else if (parse.retCode == -503 || parse.retCode == -502) {
                                OTOGlobalService.startUserKill(BuyInboundNumberActivity.this);
                            } else if (parse.retCode == -413 || parse.retCode == -504) {
                                makeSession(mHandler);
                            } else if (parse.retCode == -703) {
                                Toast.makeText(
                                        BuyInboundNumberActivity.this,
                                        getString(R.string.exception_user_not_exist),
                                        Toast.LENGTH_SHORT).show();
                            } else if (parse.retCode == -705) {
                                Toast.makeText(
                                        BuyInboundNumberActivity.this,
                                        getString(R.string.cm_err_logout_user),
                                        Toast.LENGTH_SHORT).show();
                            } else if (parse.retCode == -719) {
                                Toast.makeText(
                                        BuyInboundNumberActivity.this,
                                        getString(R.string.cm_err_withdrawal_user),
                                        Toast.LENGTH_SHORT).show();
                            } else if (parse.retCode == -722) {
                                // 사용가능한 번호 없음
                                Toast.makeText(
                                        BuyInboundNumberActivity.this,
                                        getString(R.string.inbound_num_no_used_number),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other negative code shows the network message with the code
                                // and packet appended, for example a code of -100 adds
                                // "(-100:1078)".
                                LayoutUtil.showDefaultDialog(
                                        BuyInboundNumberActivity.this,
                                        getString(R.string.cm_cmt_check_network)
                                                + "("
                                                + parse.retCode
                                                + ":"
                                                + 1078
                                                + ")",
                                        getString(R.string.cm_ok_btn), null,
                                        true, null, null);
                            }

                        } else {
                            LayoutUtil.showDefaultDialog(
                                    BuyInboundNumberActivity.this,
                                    getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn), null, true,
                                    null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(
                                BuyInboundNumberActivity.this,
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true,
                                null, null);
                    }

                    break;

                // Used-numbers reply: errors are handled like 1078, and other failures fall
                // through to processErrorRet.
                case 1081:
                    Bundle bundle1081 = (Bundle) msg.obj;
                    if (bundle1081 != null && bundle1081.containsKey("MSG_BODY_DATA")) {
                        String bodyData = bundle1081.getString("MSG_BODY_DATA");
                        GlobalParse1076_1077 parse = new GlobalParse1076_1077();
                        if (parse.parse(bodyData)) {
                            if (parse.retCode > 0) {
                                // setMyUsedList itself handles an empty list with a toast, so this
                                // branch does not check the size.
                                setMyUsedList(parse.phoneList);

                            } else if (parse.retCode == -503
                                    || parse.retCode == -502) {
                                OTOGlobalService
                                        .startUserKill(BuyInboundNumberActivity.this);

                            } else {
                                if (parse.retCode == -413
                                        || parse.retCode == -504) {
                                    makeSession(mHandler);
                                } else if (parse.retCode == -703) {
                                    Toast.makeText(
                                            BuyInboundNumberActivity.this,
                                            getString(R.string.exception_user_not_exist),
                                            Toast.LENGTH_SHORT).show();
                                } else if (parse.retCode == -705) {
                                    Toast.makeText(
                                            BuyInboundNumberActivity.this,
                                            getString(R.string.cm_err_logout_user),
                                            Toast.LENGTH_SHORT).show();
                                } else if (parse.retCode == -719) {
                                    Toast.makeText(
                                            BuyInboundNumberActivity.this,
                                            getString(R.string.cm_err_withdrawal_user),
                                            Toast.LENGTH_SHORT).show();
                                } else if (parse.retCode == -722) {
                                    // 사용가능한 번호 없음
                                    Toast.makeText(
                                            BuyInboundNumberActivity.this,
                                            getString(R.string.inbound_num_no_used_number),
                                            Toast.LENGTH_SHORT).show();
                                } else
                                    processErrorRet(parse.retCode, 1081);
                            }
                        } else {
                            LayoutUtil.showDefaultDialog(
                                    BuyInboundNumberActivity.this,
                                    getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn), null, true,
                                    null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(
                                BuyInboundNumberActivity.this,
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true,
                                null, null);
                    }

                    break;

            }
        }

    };


    /**
     * Back mirrors the title back button. The repeat-count check means holding the key steps back
     * only one page, not several.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    if (iPage == 0) {
                        finish();
                    } else {
                        iPage--;
                        setPage();
                    }
                }
                break;
        }

        // Returning false for every key, with no call to the superclass, means this method alone
        // decides what back does.
        return false;
    }

    /**
     * Opens the charge web view with a POST form for the reserved number. Nothing happens if no
     * profile id is saved, and any exception during building is swallowed, so no web view opens.
     */
    private void doPayment(String productCd, String countryCd, String number) {
        SharedPreferences spf = getSharedPreferences("TALK", 0);
        SharedPreferences gSpf = getSharedPreferences("GLOBAL", 0);
        boolean empty = TextUtils.isEmpty(spf.getString("MY_PROFILE_MY_ID", ""));
        if (!empty) {
            try {
                AES128 incoder = new AES128();
                // The same millisecond timestamp goes into both the key input and the datetime
                // field, so the two must come from this one value.
                String dateTime = "" + System.currentTimeMillis();
                String url = "http://pay.service.example:8888/buyline.oto";
                String userId = spf.getString("MY_PROFILE_MY_ID", null);
                String deviceId = DeviceInfoUtil.getDeviceId(this);
                String deviceModel = DeviceInfoUtil.getDeviceModel();
                // The key input joins timestamp, user id, device id, model and the fixed "AT0001"
                // in this order, and the same fixed value is sent as device_os.
                String encrypt = String.format("%s%s%s%s%s", dateTime, userId, deviceId, deviceModel, "AT0001");
                String key = incoder.Encrypt(encrypt, "AES128_KEY_HERE_");
                // The currency comes from the GLOBAL preferences and defaults to USD when none is
                // saved.
                String currencyId = gSpf.getString("CURRENT_EXCHANGE_ID", "USD");

                // Fields are joined as name=value pairs with "&", and the values are added as they
                // are.
                String post = "user_id_inside" + "=" + userId + "&"
                        + "device_id" + "=" + deviceId + "&"
                        + "device_model" + "=" + deviceModel + "&"
                        + "device_os" + "=" + "AT0001" + "&"
                        + "ltcd" + "=" + DeviceInfoUtil.getLanguage(this) + "&"
                        + "datetime" + "=" + dateTime + "&"
                        + "key" + "=" + key + "&"
                        + "currency_id" + "=" + currencyId + "&"
                        + "payment_id" + "=" + strPaymentId + "&"
                        + "product_id" + "=" + productCd + "&"
                        + "user_country_cd" + "=" + countryCd + "&"
                        + "user_phone" + "=" + number;

                // gs인증 정보 추가
                String gsCardNo = gSpf.getString("GS_CARD_NO", "");
                // Card and web login values are read from the GLOBAL preferences, and a missing
                // value becomes an empty string.
                String gsCardPwd = gSpf.getString("GS_CARD_PWD", "");
                String gsWebId = gSpf.getString("GS_WEB_ID", "");
                String gsWebPwd = gSpf.getString("GS_WEB_PWD", "");
                String gsCertifyType = gSpf.getString("GS_CERTIFY_TYPE", "");

                // The extra verification fields are sent only if a card number or a web id is
                // saved; otherwise only gs_certify_yn=N is appended.
                if (TextUtils.isEmpty(gsCardNo) && TextUtils.isEmpty(gsWebId)) {
                    post += "&" + "gs_certify_yn" + "=N";
                } else {

                    post += "&" + "gs_certify_yn" + "=Y" + "&"
                            + "gs_certify_type" + "=" + gsCertifyType + "&"
                            + "gs_card_no" + "=" + gsCardNo + "&"
                            + "gs_card_pwd" + "=" + gsCardPwd + "&"
                            + "gs_web_id" + "=" + gsWebId + "&"
                            + "gs_web_pwd" + "=" + gsWebPwd;
                }

                // The web view gets the title, the target URL and the POST body as extras.
                Intent intent = new Intent(BuyInboundNumberActivity.this, ChargeWebView.class);
                intent.putExtra("TITLE", this.getResources().getString(R.string.cm_buy_credit));
                intent.putExtra("URL", url);
                intent.putExtra("POST", post);

                // Started with RESULT_PAYMENT, so an OK result from the web view finishes this
                // activity in onActivityResult.
                startActivityForResult(intent, RESULT_PAYMENT);
            } catch (Exception e) {
            }
        }
    }
}
