/*
 * Lists the user's stored numbers, as read from globalSql, in one of two modes chosen by an intent
 * extra. In select mode the user picks the number to use for outgoing calls, and the pick is saved
 * to the "GLOBAL" preferences on apply. Otherwise the screen manages numbers: it toggles
 * answer-blocking with packet 1082 and opens the buy or login screen. setAdpater builds the list
 * at creation and builds it again whenever the bound global service reports a finished pin update
 * through packetResultHandler. The service is bound in onResume and unbound in onPause.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.OTONumberAdapter;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;

public class InboundNumberSettingActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	public static final String INTENT_IS_SELECT = "INTENT_IS_SELECT";
	public static final String INTENT_IS_FROM_DIAL = "INTENT_IS_FROM_DIAL";

	private boolean isHasAutoBilling = false;
	/**
	 * setAdpater only ever sets this to true, and only a successful 1082 response flips it back;
	 * the 1082 request sends the opposite of this value.
	 */
	private boolean isNotAnswer = false;
	private boolean isSelectMode = false;
	private boolean isFromDial = false;

	/**
	 * Counts the stored numbers before the select-mode filter; the buy action refuses to proceed
	 * at 5 or more.
	 */
	private int iInboundNumberCnt = 0;

	/**
	 * The current outgoing pick with its country code; setAdpater sets both from preferences, item
	 * clicks change them, and apply writes them back.
	 */
	private String selectedNumber;
	private String selectedNc;

	private ArrayList<OTONumberInfo> arrNumbers;

	private Button btnConfirm, btnCancel;
	private ListView lvList;
	private View vBottom;

	private OTONumberAdapter numberAdapter;

	/**
	 * Message code for a list rebuild; the handler also receives what 1082 for the packet
	 * response, so the two codes must differ.
	 */
	private final int HANDLE_MSG_SET_ADAPTER = 9876;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_inbound_number_setting);

		// Both modes must be read before setTileBar and initLayout, because the title and the
		// bottom bar depend on isSelectMode.
		isSelectMode = getIntent().getBooleanExtra(INTENT_IS_SELECT, false);
		isFromDial = getIntent().getBooleanExtra(INTENT_IS_FROM_DIAL, false);

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, isSelectMode ? getString(R.string.cm_more_outgoing_title) :  getString(R.string.otog_manage_personal_num), this);

		// initLayout creates arrNumbers and lvList, which setAdpater uses, so this order is
		// required.
		initLayout();

		setAdpater();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (globalService == null) {
			// The listener is registered before binding so that onServiceConnected reaches
			// bindListener.
			setBindListener(bindListener);
			bindTalkService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (globalService != null) {
			// Unbinding on every pause means each resume binds again and restarts the pin update,
			// which reloads the list.
			unBindTalkService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceConnected() {
			// The listener is set before startPinUpdate so that the finish callback has a
			// receiver.
			globalService.setPinUpdateListener(pinUpdateListener);
			globalService.startPinUpdate();
		}
	};

	private GlobalUpdate.PinUpdateListener pinUpdateListener = new GlobalUpdate.PinUpdateListener() {

		@Override
		public void onPinUpdateFinish(ArrayList<PinInfo> arridData) {
			// Posting to the handler runs setAdpater on the thread that created the activity's
			// handler rather than inside the callback.
			packetResultHandler.sendEmptyMessage(HANDLE_MSG_SET_ADAPTER);
		}

	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes arrNumbers directly, because the adapter is built over that same
			// list.
			OTONumberInfo info = arrNumbers.get(position);

			if (arrNumbers.size() > 0 && isSelectMode) {
				// Only rows of listType 1, 2 or 6 are selectable; for example, a tap on the title
				// row (type 0) changes nothing.
				if (info.listType == 1
						|| info.listType == 2
						|| info.listType == 6) {
					selectedNumber = info.userPhone;
					selectedNc = info.userCountryCd;
					// The pick is only marked in the adapter here; it is saved when the apply
					// button is pressed.
					numberAdapter.setSelectedNumber(selectedNumber);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The back arrow and the cancel button both close the screen without saving the pick.
		case R.id.ll_cm_title_bar_left:
		case R.id.btn_common_bottom_left: {
			finish();
		}

			break;
		case R.id.btn_common_bottom_right: {
			SharedPreferences globalSpf = getSharedPreferences(
					"GLOBAL", 0);
			// setAdpater reads these keys back as the default pick the next time the list is
			// built.
			globalSpf.edit().putString("OUTGOING_CALL_NC", selectedNc)
					.commit();
			globalSpf.edit()
					.putString("OUTGOING_CALL_NUMBER", selectedNumber)
					.commit();

			finish();
		}
			break;
		case R.id.iv_number_list_answer_state: {

			SharedPreferences spf = getSharedPreferences("TALK", 0);
			// An absent session id is sent as an empty string.
			final String sessionID = spf.getString("SESSION_ID", "");

			// If isNotAnswer is true, "N" is sent, and the reverse; the reply arrives in the
			// handler under case 1082.
			String sendBody = TalkMakePacket.make1082(sessionID, isNotAnswer ? "N" : "Y");

			HttpSendTask http1072 = new HttpSendTask(getProgressDialLog(),
					packetResultHandler, 1082, false,
					"POST", this,
					2, talkSql);
			http1072.executeTask(
					"http://api1.otog.example:8080/message",
					"1082", "1082",
					sendBody, sessionID);

		}
			break;

		case R.id.btn_number_buy_no_item:
		case R.id.btn_number_buy: {

			if (iInboundNumberCnt >= 5) {
				LayoutUtil
						.showDefaultDialog(
								this,
								getString(R.string.cm_incomming_num_max_noti),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
				return;
			}

			SharedPreferences spr = getSharedPreferences("TALK", 0);
			String authId = spr.getString("AUTH_ID", "");

			// An auth id that is blank after trimming sends the user to login instead of the
			// purchase screen.
			if (TextUtils.isEmpty(authId.trim())) {
				startActivity(new Intent(this, MyInfoLogInActivity.class));
			} else {
				startActivity(new Intent(this, BuyInboundNumberActivity.class));
			}

		}
			break;
		default:
			break;
		}
	}

	private void initLayout() {

		// setAdpater clears and refills this same list, so the adapter and the item click handler
		// always share it.
		arrNumbers = new ArrayList<OTONumberInfo>();

		lvList = (ListView) findViewById(R.id.lv_number_list);

		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnConfirm = (Button) findViewById(R.id.btn_common_bottom_right);
		vBottom = findViewById(R.id.v_number_bottom);

		lvList.setOnItemClickListener(onItemClick);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnConfirm.setText(getString(R.string.cm_apply_btn));

		if (isSelectMode) {
			vBottom.setVisibility(View.VISIBLE);
		} else {
			vBottom.setVisibility(View.GONE);
		}
	}

	private void setAdpater() {

		// The list is cleared first because this method runs again on every pin update.
		arrNumbers.clear();

		ArrayList<OTONumberInfo> tempList = globalSql.getOTONumberInfo();
		iInboundNumberCnt = tempList.size();

		SharedPreferences globalSpf = getSharedPreferences(
				"GLOBAL", 0);
		String myNumber = globalSpf.getString("REGIST_PHONE_NUMBER", "");

		// Falls back to the device's own number when no registered number is stored.
		if (TextUtils.isEmpty(myNumber)) {
			myNumber = DeviceInfoUtil.getPhoneNumber(this);
		}

		// Row 0 is always a listType 0 row whose userPhone holds title text rather than a number.
		OTONumberInfo temp = new OTONumberInfo();
		temp.listType = 0;
		temp.userPhone = isSelectMode ? getString(R.string.inbound_num_setting_select_list_title) : getString(R.string.otog_my_personal_num);
		arrNumbers.add(temp);

		// The country item is looked up by the device's subscriber country; it supplies the codes
		// for the own-number row and for the default country code.
		CountryItem countryItem = cUtil.countryISOTable.get(DeviceInfoUtil
				.getSubCtr(this));

		if (isSelectMode) {
			OTONumberInfo temp2 = new OTONumberInfo();
			temp2.listType = 1;
			temp2.userUniqueCountryCd = countryItem.strUniqueId;
			temp2.userCountryCd = countryItem.strCountryCode;
			temp2.userPhone = myNumber;

			arrNumbers.add(temp2);
		}

		for (OTONumberInfo info : tempList) {
			// The break ends the scan at the first entry with PCT0002, so entries after it are not
			// examined for either flag.
			if (!isNotAnswer && info.receiveBlockYn.equals("Y")) {
				isNotAnswer = true;
			}

			if (info.payChargeType.equals("PCT0002")) {
				isHasAutoBilling = true;
				break;
			}

		}

		// The count stored here is taken before filtering.
		globalSpf.edit().putInt("BEFORE_NUMBER_COUNT", tempList.size())
				.commit();

		if (isSelectMode) {

			// The kept entries are gathered into a copy and then swapped in, rather than removed
			// from tempList while iterating over it.
			ArrayList<OTONumberInfo> copyList = new ArrayList<OTONumberInfo>();

			for (OTONumberInfo info : tempList) {
				// An entry is dropped only when both conditions hold, "070" prefix and country
				// code "82".
				if (info.userPhone.startsWith("070")
						&& info.userCountryCd.equals("82")) {
					continue;
				}

				copyList.add(info);
			}

			tempList.clear();
			tempList.addAll(copyList);
		}

		arrNumbers.addAll(tempList);

		// In manage mode, one type 3 row is appended when no numbers are stored; otherwise a type
		// 4 row and a type 5 row follow the numbers.
		if (!isSelectMode) {
			if (tempList.size() == 0) {
				OTONumberInfo temp2 = new OTONumberInfo();
				temp2.listType = 3;
				arrNumbers.add(temp2);
			} else {
				OTONumberInfo temp2 = new OTONumberInfo();
				temp2.listType = 4;
				arrNumbers.add(temp2);

				OTONumberInfo temp3 = new OTONumberInfo();
				temp3.listType = 5;
				arrNumbers.add(temp3);
			}
		}

		selectedNumber = globalSpf.getString("OUTGOING_CALL_NUMBER",
				myNumber);
		selectedNc = globalSpf.getString("OUTGOING_CALL_NC",
				countryItem.strCountryCode);

		// If the saved number is an empty string, both the number and the country code reset to
		// the device values.
		if (TextUtils.isEmpty(selectedNumber)) {
			selectedNumber = myNumber;
			selectedNc = countryItem.strCountryCode;
		}

		// A new adapter is created on every rebuild so that it receives the current flags and
		// pick.
		numberAdapter = new OTONumberAdapter(this, arrNumbers, this, cUtil,
				isHasAutoBilling, isNotAnswer, isSelectMode, selectedNumber);
		lvList.setAdapter(numberAdapter);

	}

	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLE_MSG_SET_ADAPTER: {
				setAdpater();
			}

				break;

			case 1082: {

				Bundle getData = (Bundle) msg.obj;
				// process packet
				if (getData == null || !getData.containsKey("MSG_BODY_DATA")) {
					return;
				}

				String strBody = getData.getString("MSG_BODY_DATA");

				TalkNewParseBase parse = new TalkNewParseBase();
				parse.parse(strBody);

				if (parse.retCode > 0) {

					// On a positive retCode, the flag is flipped and every row in memory, title
					// rows included, gets the new block value; the value is then stored with
					// globalSql.
					isNotAnswer = !isNotAnswer;

					for (OTONumberInfo info : arrNumbers) {
						if (isNotAnswer) {
							info.receiveBlockYn = "Y";
						} else {
							info.receiveBlockYn = "N";
						}
					}

					globalSql
							.updateOTONumberBlock(isNotAnswer ? "Y" : "N");

					if (numberAdapter != null) {
						numberAdapter.setIsNotAnswer(isNotAnswer);
					} else {
						// If no adapter has been built yet, one is created with the new state.
						numberAdapter = new OTONumberAdapter(
								InboundNumberSettingActivity.this, arrNumbers,
								InboundNumberSettingActivity.this, cUtil,
								isHasAutoBilling, isNotAnswer, isSelectMode,
								selectedNumber);

						lvList.setAdapter(numberAdapter);
					}

				} else {

					// retCode -503 or -502 leads to startUserKill; any other failure shows a
					// dialog with the code appended, for example retCode -1 gives "(1082:-1)"
					// after the network message.
					if (parse.retCode == -503L
							|| parse.retCode == -502L) {
						OTOGlobalService
								.startUserKill(InboundNumberSettingActivity.this);
					} else {
						String msg1082 = getString(R.string.cm_cmt_check_network)
								+ "("
								+ 1082
								+ ":"
								+ parse.retCode + ")";

						LayoutUtil.showDefaultDialog(
								InboundNumberSettingActivity.this, msg1082,
								getString(R.string.cm_ok_btn), null, true,
								null, null);
					}

				}
			}
				break;
			default:
				break;
			}
		}
	};

}
