/*
 * Shows a title-less rate dialog with four HTML-formatted rate values and three underlined link
 * texts, each of which closes the dialog. init binds the views and sets the link labels after the
 * layout is set, and setRateText fills in the rates. Only the history link does more: showHistory
 * reads the signed-in ID and the currency from preferences, builds a signed form body, and opens
 * CommonWebView with a title, a URL and POST data before the dialog is dismissed.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.CommonWebView;
import com.calvivia.android.otog.utils.AES128;
import com.calvivia.android.otog.utils.DeviceInfoUtil;

public class DialogDialRate extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Kept for startActivity and for string lookups in init, which runs before any other method
	 * uses it.
	 */
	private Context context;
	
	private TextView tvVoiceLand;
	private TextView tvVoiceMobile;
	private TextView tvDataLand;
	private TextView tvDataMobile;
	private Button btnOk;
	private TextView tvTerms;
	private TextView tvCharge;
	private TextView tvCompare;
	
	public DialogDialRate(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_dial_rate);
		init();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		case R.id.tv_dial_rate_dlg_term:
			showHistory();
			dismiss();
			break;
		case R.id.tv_dial_rate_dlg_charge:
			dismiss();
			break;
		case R.id.tv_dial_rate_dlg_compare:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	private void showHistory(){
		
		SharedPreferences spf = getContext().getSharedPreferences("TALK", Context.MODE_PRIVATE);
		SharedPreferences gSpf = getContext().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
		String myID = spf.getString("MY_PROFILE_MY_ID", "");
		
		// With no stored profile ID, nothing opens and the tap only closes the dialog.
		if(!TextUtils.isEmpty(myID)){
			try{
				AES128 incoder = new AES128();
				// The same millisecond timestamp goes into both the signed string and the datetime
				// field, so the two values match.
				String curTime = System.currentTimeMillis()+"";
				String urlHistory = "http://pay.example:8888/main.oto?view_id=payhistory";
				String userId = spf.getString("MY_PROFILE_MY_ID", null);
				String deviceId = DeviceInfoUtil.getDeviceId(getContext());
				String deviceModel = DeviceInfoUtil.getDeviceModel();
				String deviceOs = "AT0001";
				
				// The signature is AES128 over the timestamp, user ID, device ID, model and OS
				// code, concatenated in that order with no separator; the form fields carry the
				// same values separately.
				String keyString = incoder.Encrypt(String.format("%s%s%s%s%s", curTime, userId, deviceId, deviceModel, deviceOs), "YOUR_AES_KEY_16B");
				// Falls back to USD when no currency has been chosen.
				String currentID = gSpf.getString("CURRENT_EXCHANGE_ID", "USD");
				
				// Values are joined as plain key=value pairs without URL encoding.
				String sendData = "user_id_inside="+userId+"&device_id="+deviceId+"&device_model="+deviceModel+
						"&device_os="+deviceOs+"&ltcd="+DeviceInfoUtil.getLanguage(getContext())+"&datetime="+curTime+
						"&key="+keyString+"&currency_id="+currentID;
				Intent term = new Intent(context, CommonWebView.class);
				term.putExtra("TITLE", getContext().getResources().getString(R.string.cm_dial_history));
				term.putExtra("URL", urlHistory);
				term.putExtra("POST", sendData);
				// Any exception from encryption or launch is caught inside showHistory, so onClick
				// still reaches dismiss.
				context.startActivity(term);
				
			}catch(Exception e){}
		}
	}
	
	/**
	 * 다이얼로그에 보여지는 요금을 세팅
	 * @param vLand
	 * @param vMobile
	 * @param dLand
	 * @param dMobile
	 */
	public void setRateText(String vLand , String vMobile , String dLand , String dMobile){
		
		// Each value is parsed as HTML, so markup in the strings shows as formatting.
		tvVoiceLand.setText(Html.fromHtml(vLand));
		tvVoiceMobile.setText(Html.fromHtml(vMobile));
		tvDataLand.setText(Html.fromHtml(dLand));
		tvDataMobile.setText(Html.fromHtml(dMobile));
	}
	
	private void init(){
		
		tvVoiceLand = (TextView)findViewById(R.id.tv_dial_rate_dlg_land_voice);
		tvVoiceMobile = (TextView)findViewById(R.id.tv_dial_rate_dlg_mobile_voice);
		tvDataLand = (TextView)findViewById(R.id.tv_dial_rate_dlg_land_data);
		tvDataMobile = (TextView)findViewById(R.id.tv_dial_rate_dlg_mobile_data);
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		tvTerms = (TextView)findViewById(R.id.tv_dial_rate_dlg_term);
		tvCharge = (TextView)findViewById(R.id.tv_dial_rate_dlg_charge);
		tvCompare = (TextView)findViewById(R.id.tv_dial_rate_dlg_compare);
		
		// Each link label is wrapped in u tags so it renders underlined.
		tvTerms.setText(Html.fromHtml(String.format("<u>%s</u>", context.getString(R.string.cm_dial_history))));
		tvCharge.setText(Html.fromHtml(String.format("<u>%s</u>", context.getString(R.string.cm_buy_credit))));
		tvCompare.setText(Html.fromHtml(String.format("<u>%s</u>", context.getString(R.string.callmode_compare))));
		
		tvTerms.setOnClickListener(this);
		tvCharge.setOnClickListener(this);
		tvCompare.setOnClickListener(this);
	}

	
	
	
}
