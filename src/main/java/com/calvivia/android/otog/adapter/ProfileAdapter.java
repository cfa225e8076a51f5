/*
 * Binds a list of friend-relation records to profile rows, one recycled row view per record
 * through the ViewHolder cached in each row's tag. For a record that is in the address book,
 * getView shows the country flag and name, a formatted number, a mobile or landline label, and
 * voice, data and SMS prices taken from the activity's rate maps and exchange settings. For every
 * record it then picks the buttons to show from the block, hide, relation and invite states, and
 * stores a state code that getRelationState returns. The constructor's call to setPinInfo caches
 * the current pin's pay id, and every price branch checks that id. All clickable parts share one
 * listener and carry their record as a tag.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;

import java.util.Hashtable;
import java.util.List;

public class ProfileAdapter extends BaseAdapter
{
	private BaseFragmentActivity baseActivity = null;
	private LayoutInflater inflater = null;
	private List<FRelationInfo> listItems = null;
	private OnClickListener onClick = null;
	private CountryUtil cUtil = null;
	private PrefixUtil pUtil = null;
	/**
	 * Pay id of the pin named by "CURRENT_PIN" in the "GLOBAL" preferences; it stays "" when that
	 * pin is not in the application's pin table. When it contains "INDIVIDUAL", any rate that is
	 * not free is shown as "-".
	 */
	private String curPinPayId = "";
	/**
	 * State code written by each getView call: 1 blocked, 2 hidden, 0 when the relation state is
	 * 3, 4 when it is 1, 5 when the invite state is 4, 3 otherwise. It holds the code of whichever
	 * row was bound last, not a per-item value.
	 */
	private int iState = 0;


	/**
	 * The activity must be a BaseFragmentActivity whose application is an OTOGlobalApplication,
	 * because setPinInfo casts to it. The pay id is loaded here, so prices are correct on the
	 * first bind.
	 */
	public ProfileAdapter( BaseFragmentActivity context, List<FRelationInfo> items, OnClickListener listener, CountryUtil countryUtil, PrefixUtil prefixUtil )
	{
		baseActivity = context;
		listItems = items;
		onClick = listener;
		cUtil = countryUtil;
		pUtil = prefixUtil;
		inflater = (LayoutInflater)baseActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		setPinInfo();
	}


	@Override
	public int getCount()
	{
		return listItems.size();
	}


	@Override
	public Object getItem( int position )
	{
		return listItems.get( position );
	}


	@Override
	public long getItemId( int position )
	{
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	/**
	 * Returns the code from the most recent getView call, not the code of any chosen position.
	 */
	public int getRelationState(){
		return iState;
	}


	/**
	 * Can be called again after the current pin changes, so rows bound later use the new pay id.
	 * If the stored pin is missing from the table, the previous pay id is kept rather than
	 * cleared.
	 */
	public void setPinInfo()
	{
		SharedPreferences globalSpf = baseActivity.getSharedPreferences( "GLOBAL", Context.MODE_PRIVATE );
		OTOGlobalApplication otoApp = ( OTOGlobalApplication )baseActivity.getApplication();
		Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();
		String currentPin = globalSpf.getString( "CURRENT_PIN", "" );
		if ( pinTable.containsKey( currentPin ) == true )
		{
			PinInfo pin = pinTable.get( currentPin );
			curPinPayId = pin.payId;
		}
	}


	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		FRelationInfo fInfo = listItems.get( position );
		ViewHolder holder;

		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder from its tag, so every branch below must set visibility explicitly, or it keeps
		// stale state from another record.
		if ( convertView == null )
		{
			holder = new ViewHolder();
			convertView = inflater.inflate( R.layout.dialog_profile_friends_renewal_item, parent, false );
			holder.llListDivider = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_divider );

			holder.tvType = ( TextView )convertView.findViewById( R.id.tv_profile_item_type );
			holder.tvPhoneNum = ( TextView )convertView.findViewById( R.id.tv_profile_item_phone_num );
			holder.llNationalInfo = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_phone_info );
			holder.ivNationalFlag = ( ImageView )convertView.findViewById( R.id.iv_profile_item_call_flag );
			holder.tvNationalName = ( TextView )convertView.findViewById( R.id.tv_profile_item_call_name );

			holder.vInvite = convertView.findViewById( R.id.v_profile_item_invite );
			holder.llInvite = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_invite );
			holder.vFreeCall = convertView.findViewById( R.id.v_profile_item_free_call );
			holder.llFreeCall = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_free_call );

			holder.vVoiceCall = convertView.findViewById( R.id.v_profile_item_voice_call );
			holder.llVoiceCall = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_voice_call );
			holder.tvVoiceCallRate = ( TextView )convertView.findViewById( R.id.tv_profile_item_voice_call_rate );

			holder.vDataCall = convertView.findViewById( R.id.v_profile_item_data_call );
			holder.llDataCall = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_data_call );
			holder.tvDataCallRate = ( TextView )convertView.findViewById( R.id.tv_profile_item_data_call_rate );

			holder.vChat = convertView.findViewById( R.id.v_profile_item_chat );
			holder.llChat = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_chat );

			holder.vSms = convertView.findViewById( R.id.v_profile_item_sms );
			holder.llSms = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_sms );
			holder.tvSmsRate = ( TextView )convertView.findViewById( R.id.tv_profile_item_sms_rate );

			holder.vRelation = convertView.findViewById( R.id.v_profile_item_relation );
			holder.llRelation = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_relation );
			holder.tvRelation = ( TextView )convertView.findViewById( R.id.tv_profile_item_relation );

			holder.vRelationBlock = convertView.findViewById( R.id.v_profile_item_relation_block );
			holder.llRelationBlock = ( LinearLayout )convertView.findViewById( R.id.ll_profile_item_relation_block );

			convertView.setTag( holder );
		}
		else
		{
			holder = ( ViewHolder )convertView.getTag();
		}

		String type = "";
		// Only records in the address book get the country, number type and price section. Every
		// other record hides all of it in the else branch.
		if ( fInfo.getIsInAddress() == 1 )
		{
			holder.llNationalInfo.setVisibility( View.VISIBLE );
			// The nation id must be a key of countryIdTable; the country item drives the flag, the
			// name, the dial code and the rate-map keys below.
			CountryItem cItem = this.cUtil.countryIdTable.get( fInfo.getNationUniqueId() );
			holder.ivNationalFlag.setImageResource( cUtil.getFlag( cItem.strUniqueId ) );
			holder.tvNationalName.setText( cItem.strCountryName );
			if ( TextUtils.isEmpty( fInfo.getDisplayPhoneNumber() ) )
			{
				holder.tvPhoneNum.setText( "" );
			}
			else
			{
				// The dial code is coloured and prefixed with "+", then a space and the display
				// number follow. For example, code "44" and number "20 7946" show as a coloured
				// "+44" followed by "20 7946".
				holder.tvPhoneNum.setText( Html.fromHtml( "<font color=\"#5896c8\">" + "+" + cItem.strCountryCode + "</font> " + fInfo.getDisplayPhoneNumber() ) );
			}

			// The prefix lookup gets the full number with the dial code in front. "M" means
			// mobile, "L" landline, and "LM" shows both labels joined by " / ". An empty or
			// unknown type shows no label, and later the prices are taken from the landline
			// fields.
			type = pUtil.getPrefix( fInfo.getNationUniqueId(), cItem.strCountryCode, cItem.strCountryCode + fInfo.getDisplayPhoneNumber() );
			if ( TextUtils.isEmpty( type ) )
			{
				holder.tvType.setText( "" );
			}
			else if ( "M".equals( type ) )
			{
				holder.tvType.setText( baseActivity.getString( R.string.dial_mobile ) );
			}
			else if ( "L".equals( type ) )
			{
				holder.tvType.setText( baseActivity.getString( R.string.dial_landline ) );
			}
			else if ( "LM".equals( type ) )
			{
				holder.tvType.setText( baseActivity.getString( R.string.dial_landline ) + " / " + baseActivity.getString( R.string.dial_mobile ) );
			}
			else
			{
				holder.tvType.setText( "" );
			}

			if ( baseActivity.serviceCallModeInfo.isAvailableVoiceMode == true )
			{
				holder.vVoiceCall.setVisibility( View.VISIBLE );
				holder.llVoiceCall.setVisibility( View.VISIBLE );
			}
			else
			{
				holder.vVoiceCall.setVisibility( View.GONE );
				holder.llVoiceCall.setVisibility( View.GONE );
			}

			holder.vDataCall.setVisibility( View.VISIBLE );
			holder.llDataCall.setVisibility( View.VISIBLE );
			holder.vSms.setVisibility( View.VISIBLE );
			holder.llSms.setVisibility( View.VISIBLE );

			// The relation button is hidden here, but the state checks further down can show it
			// again.
			holder.vRelation.setVisibility( View.GONE );
			holder.llRelation.setVisibility( View.GONE );

			// The language code decides between the escaped string and "Free" for free rates.
			// "LT0001" is both the default and the value that selects the escaped string.
			String appLang = baseActivity.getSharedPreferences( "COMMON", Context.MODE_PRIVATE ).getString( "LANGUAGE", "LT0001" );
			// Price texts are set only when both the call mode and the rate map exist. Otherwise
			// the voice and data rate texts are left as they are.
			if ( baseActivity.serviceCallMode != null && baseActivity.rateMap != null )
			{
				String curLog = DeviceInfoUtil.getLocCtr( baseActivity );
				// Voice mode "CMT0003" selects CALL_TYPE index 3. "CMT0001" and any other mode use
				// index 1.
				int iCallMode = 1;
				if ( baseActivity.serviceCallModeInfo.strVoiceMode.equals( "CMT0001" ) == true )
				{
					iCallMode = 1;
				}
				else if ( baseActivity.serviceCallModeInfo.strVoiceMode.equals( "CMT0003" ) == true )
				{
					iCallMode = 3;
				}
				if ( iCallMode > 4 )
				{
					iCallMode = 4;
				}

				// index 4 of CALL_TYPE is the data call rate
				RateInfo voiceRate = baseActivity.rateMap.get( curLog + RateInfo.CALL_TYPE[iCallMode] + cItem.strUniqueId );
				RateInfo dataRate = baseActivity.rateMap.get( curLog + RateInfo.CALL_TYPE[4] + cItem.strUniqueId );
				if ( voiceRate == null && baseActivity.baseRateMap != null )
				{
					voiceRate = baseActivity.baseRateMap.get( curLog + RateInfo.CALL_TYPE[iCallMode] + cItem.strUniqueId );
				}
				if ( dataRate == null && baseActivity.baseRateMap != null )
				{
					dataRate = baseActivity.baseRateMap.get( curLog + RateInfo.CALL_TYPE[4] + cItem.strUniqueId );
				}

				// "-" remains the shown text when a rate or the exchange settings are missing.
				String strVoiceRate = "-", strDataRate = "-";
				if ( voiceRate != null && ((BaseFragmentActivity)baseActivity).exchange != null )
				{
					// When the location is "KR" and the destination id is "KOR", the voice price
					// is always "-", whatever the free state.
					if ( curLog.equals( "KR" ) == true && cItem.strUniqueId.equals( "KOR" ) == true )
					{
						strVoiceRate = "-";
					}
					else if ( "M".equals( type ) == true )
					{
						// A mobile number is free when its free state is "F". With state "P" it is
						// free only when pfPrefixUtil exists and getPreFixInfo returns 0 for this
						// number with the mobile flag true.
						if ( voiceRate.mobileFreeState.equals( "F" ) || ( voiceRate.mobileFreeState.equals( "P" ) && baseActivity.pfPrefixUtil != null && baseActivity.pfPrefixUtil.getPreFixInfo( cItem.strUniqueId, cItem.strCountryCode, fInfo.getDisplayPhoneNumber(), true ) == 0 ) )
						{
							if ( appLang.equals( "LT0001" ) )
							{
								strVoiceRate = "\ubb34\ub8cc";
							}
							else
							{
								strVoiceRate = "Free";
							}
						}
						else
						{
							if ( TextUtils.isEmpty( curPinPayId ) == false && curPinPayId.indexOf( "INDIVIDUAL" ) >= 0 )
							{
								strVoiceRate = "-";
							}
							else
							{
								// The rate goes through the exchange rate, decimal places and id,
								// and then the exchange symbol is appended with "$" replaced by
								// "￠". For example, symbol "$" gives the converted amount, then
								// "￠/", then the per-minute string.
								strVoiceRate = StringUtil.changeMoneyFromCurrency( voiceRate.mobileRate, ((BaseFragmentActivity)baseActivity).exchange.exchangeRate, ((BaseFragmentActivity)baseActivity).exchange.decimalPlace, ((BaseFragmentActivity)baseActivity).exchange.exchangeId, true ) + ((BaseFragmentActivity)baseActivity).exchange.exchangeSymbol.replace( "$", "￠" ) + "/" + baseActivity.getString( R.string.charge_mobile_v_min );
							}
						}
					}
					else
					{
						// Reached for "L", "LM" and empty or unknown types alike. It uses the
						// landline free state and rate, and passes false to getPreFixInfo.
						if ( voiceRate.landlineFreeState.equals( "F" ) || ( voiceRate.landlineFreeState.equals( "P" ) && baseActivity.pfPrefixUtil != null && baseActivity.pfPrefixUtil.getPreFixInfo( cItem.strUniqueId, cItem.strCountryCode, fInfo.getDisplayPhoneNumber(), false ) == 0 ) )
						{
							if ( appLang.equals( "LT0001" ) )
							{
								strVoiceRate = "\ubb34\ub8cc";
							}
							else
							{
								strVoiceRate = "Free";
							}
						}
						else
						{
							if ( TextUtils.isEmpty( curPinPayId ) == false && curPinPayId.indexOf( "INDIVIDUAL" ) >= 0 )
							{
								strVoiceRate = "-";
							}
							else
							{
								strVoiceRate = StringUtil.changeMoneyFromCurrency( voiceRate.landlineRate, ((BaseFragmentActivity)baseActivity).exchange.exchangeRate, ((BaseFragmentActivity)baseActivity).exchange.decimalPlace, ((BaseFragmentActivity)baseActivity).exchange.exchangeId, true ) + ((BaseFragmentActivity)baseActivity).exchange.exchangeSymbol.replace( "$", "￠" ) + "/" + baseActivity.getString( R.string.charge_mobile_v_min );
							}
						}
					}
				}

				if ( dataRate != null && ((BaseFragmentActivity)baseActivity).exchange != null )
				{
					// Unlike voice, the data price treats only state "F" as free; there is no "P"
					// prefix check and no "KR"/"KOR" rule.
					if ( "M".equals( type ) )
					{
						if ( dataRate.mobileFreeState.equals( "F" ) )
						{
							if ( appLang.equals( "LT0001" ) )
							{
								strDataRate = "\ubb34\ub8cc";
							}
							else
							{
								strDataRate = "Free";
							}
						}
						else
						{
							if ( TextUtils.isEmpty( curPinPayId ) == false && curPinPayId.indexOf( "INDIVIDUAL" ) >= 0 )
							{
								strDataRate = "-";
							}
							else
							{
								strDataRate = StringUtil.changeMoneyFromCurrency( dataRate.mobileRate, ((BaseFragmentActivity)baseActivity).exchange.exchangeRate, ((BaseFragmentActivity)baseActivity).exchange.decimalPlace, ((BaseFragmentActivity)baseActivity).exchange.exchangeId, true ) + ((BaseFragmentActivity)baseActivity).exchange.exchangeSymbol.replace( "$", "￠" ) + "/" + baseActivity.getString( R.string.charge_mobile_v_min );
							}
						}
					}
					else
					{
						if ( dataRate.landlineFreeState.equals( "F" ) )
						{
							if ( appLang.equals( "LT0001" ) )
							{
								strDataRate = "\ubb34\ub8cc";
							}
							else
							{
								strDataRate = "Free";
							}
						}
						else
						{
							if ( TextUtils.isEmpty( curPinPayId ) == false && curPinPayId.indexOf( "INDIVIDUAL" ) >= 0 )
							{
								strDataRate = "-";
							}
							else
							{
								strDataRate = StringUtil.changeMoneyFromCurrency( dataRate.landlineRate, ((BaseFragmentActivity)baseActivity).exchange.exchangeRate, ((BaseFragmentActivity)baseActivity).exchange.decimalPlace, ((BaseFragmentActivity)baseActivity).exchange.exchangeId, true ) + ((BaseFragmentActivity)baseActivity).exchange.exchangeSymbol.replace( "$", "￠" ) + "/" + baseActivity.getString( R.string.charge_mobile_v_min );
							}
						}
					}
				}
				holder.tvVoiceCallRate.setText( strVoiceRate );
				holder.tvDataCallRate.setText( strDataRate );
			}
			// The SMS price needs only the exchange settings, not the rate maps. The stored
			// "SMS_RATE" string is used, falling back to "0.08783" when it is absent, and the
			// converted amount is put into the usage-count format string.
			if ( ((BaseFragmentActivity)baseActivity).exchange != null )
			{
				SharedPreferences spf = baseActivity.getSharedPreferences( "GLOBAL", Context.MODE_PRIVATE );
				String smsRate = StringUtil.changeMoneyFromCurrency( spf.getString( "SMS_RATE", "0.08783" ), ((BaseFragmentActivity)baseActivity).exchange.exchangeRate, ((BaseFragmentActivity)baseActivity).exchange.decimalPlace, ((BaseFragmentActivity)baseActivity).exchange.exchangeId, true ) + ((BaseFragmentActivity)baseActivity).exchange.exchangeSymbol.replace( "$", "￠" );
				holder.tvSmsRate.setText( String.format( baseActivity.getString( R.string.otog_sms_usecount ), smsRate ) );
			}
		}
		else
		{
			// Records not in the address book show no country, voice, data, SMS or relation parts.
			// type stays "", so the invite check below never shows the invite button for them.
			holder.llNationalInfo.setVisibility( View.GONE );

			holder.vVoiceCall.setVisibility( View.GONE );
			holder.llVoiceCall.setVisibility( View.GONE );

			holder.vDataCall.setVisibility( View.GONE );
			holder.llDataCall.setVisibility( View.GONE );

			holder.vSms.setVisibility( View.GONE );
			holder.llSms.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.GONE );
			holder.llRelation.setVisibility( View.GONE );
		}

		// The checks run in order of precedence, so the first match wins: block, then hide, then
		// relation state 3, then 1, then invite state 4, then the default. For example, a record
		// that is both blocked and hidden gets state 1 and the unblock label.
		if ( fInfo.getIsBlock() == 1 )
		{
			iState = 1;
			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.VISIBLE );
			holder.llRelation.setVisibility( View.VISIBLE );
			holder.vRelationBlock.setVisibility( View.GONE );
			holder.llRelationBlock.setVisibility( View.GONE );
			holder.tvRelation.setText( baseActivity.getString( R.string.cm_block_cancel_btn ) );
		}
		else if ( fInfo.getIsHide() == 1 )
		{
			iState = 2;
			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.VISIBLE );
			holder.llRelation.setVisibility( View.VISIBLE );
			holder.vRelationBlock.setVisibility( View.GONE );
			holder.llRelationBlock.setVisibility( View.GONE );
			holder.tvRelation.setText( String.format( "%s %s", baseActivity.getString( R.string.cm_hide_btn ), baseActivity.getString( R.string.friend_hide_btn_display ) ) );
		}
		else if ( fInfo.getRelationState() == 3 )
		{
			iState = 0;
			// Only this case shows the free-call divider and chat. The free-call button itself can
			// still be hidden by the check below.
			holder.vFreeCall.setVisibility( View.VISIBLE );
			// free call is not offered to this one account
			if(fInfo.getAuthId().equals("b9a25027a73b4cac81ff316cdf7f62b9") == true) {
				holder.llFreeCall.setVisibility( View.GONE );
			} else {
				holder.llFreeCall.setVisibility( View.VISIBLE );
			}
			holder.vChat.setVisibility( View.VISIBLE );
			holder.llChat.setVisibility( View.VISIBLE );

			holder.vRelation.setVisibility( View.GONE );
			holder.llRelation.setVisibility( View.GONE );
			holder.vRelationBlock.setVisibility( View.GONE );
			holder.llRelationBlock.setVisibility( View.GONE );
		}
		else if ( fInfo.getRelationState() == 1 )
		{
			iState = 4;
			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.VISIBLE );
			holder.llRelation.setVisibility( View.VISIBLE );
			holder.vRelationBlock.setVisibility( View.GONE );
			holder.llRelationBlock.setVisibility( View.GONE );
			holder.tvRelation.setText( baseActivity.getString( R.string.btn_cancel_request ) );
		}
		else if ( fInfo.getInviteState() == 4 )
		{
			// Only this case also shows the second relation button, next to the confirm label.
			iState = 5;
			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.VISIBLE );
			holder.llRelation.setVisibility( View.VISIBLE );
			holder.vRelationBlock.setVisibility( View.VISIBLE );
			holder.llRelationBlock.setVisibility( View.VISIBLE );
			holder.tvRelation.setText( baseActivity.getString( R.string.btn_confirm_friend ) );
		}
		else
		{
			iState = 3;
			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.VISIBLE );
			holder.llRelation.setVisibility( View.VISIBLE );
			holder.vRelationBlock.setVisibility( View.GONE );
			holder.llRelationBlock.setVisibility( View.GONE );
			holder.tvRelation.setText( baseActivity.getString( R.string.btn_friend_request ) );
		}

		// Runs after the state checks and overrides them for records without an auth id: free
		// call, chat and the relation button are hidden, and invite is shown only for type "M".
		// iState keeps the code already chosen above.
		if ( TextUtils.isEmpty( fInfo.getAuthId() ) == true )
		{
			holder.vInvite.setVisibility( View.GONE );
			holder.llInvite.setVisibility( View.GONE );

			// mobile이면 초대 가능
			if ( TextUtils.isEmpty( type ) == false && "M".equals( type ) )
			{
				holder.vInvite.setVisibility( View.VISIBLE );
				holder.llInvite.setVisibility( View.VISIBLE );
			}

			holder.vFreeCall.setVisibility( View.GONE );
			holder.llFreeCall.setVisibility( View.GONE );

			holder.vChat.setVisibility( View.GONE );
			holder.llChat.setVisibility( View.GONE );

			holder.vRelation.setVisibility( View.GONE );
			holder.llRelation.setVisibility( View.GONE );
		}
		else
		{
			holder.vInvite.setVisibility( View.GONE );
			holder.llInvite.setVisibility( View.GONE );
		}

		// Every clickable part gets the same listener and the bound record as its tag, so the
		// listener identifies the row through the tag. The row's own tag holds the ViewHolder
		// instead.
		holder.llNationalInfo.setOnClickListener( onClick );
		holder.llInvite.setOnClickListener( onClick );
		holder.llFreeCall.setOnClickListener( onClick );
		holder.llVoiceCall.setOnClickListener( onClick );
		holder.llDataCall.setOnClickListener( onClick );
		holder.llChat.setOnClickListener( onClick );
		holder.llSms.setOnClickListener( onClick );
		holder.llRelation.setOnClickListener( onClick );
		holder.llRelationBlock.setOnClickListener( onClick );

		holder.llNationalInfo.setTag( fInfo );
		holder.llInvite.setTag( fInfo );
		holder.llFreeCall.setTag( fInfo );
		holder.llVoiceCall.setTag( fInfo );
		holder.llDataCall.setTag( fInfo );
		holder.llChat.setTag( fInfo );
		holder.llSms.setTag( fInfo );
		holder.llRelation.setTag( fInfo );
		holder.llRelationBlock.setTag( fInfo );

		// The divider is hidden only under the last row. For example, with 3 items, positions 0
		// and 1 show it and position 2 does not.
		if ( position == listItems.size() - 1 )
		{
			holder.llListDivider.setVisibility( View.GONE );
		}
		else
		{
			holder.llListDivider.setVisibility( View.VISIBLE );
		}

		return convertView;
	}


	/**
	 * Caches the child views found when a row is inflated. Each v-prefixed View sits next to the
	 * button layout of the same name, and the two are shown and hidden together.
	 */
	public class ViewHolder
	{
		public LinearLayout llListDivider = null;
		public LinearLayout llNationalInfo = null;
		public TextView tvType = null;
		public TextView tvPhoneNum = null;
		public ImageView ivNationalFlag = null;
		public TextView tvNationalName = null;
		public View vInvite = null;
		public LinearLayout llInvite = null;
		public View vFreeCall = null;
		public LinearLayout llFreeCall = null;
		public View vVoiceCall = null;
		public LinearLayout llVoiceCall = null;
		public TextView tvVoiceCallRate = null;
		public View vDataCall = null;
		public LinearLayout llDataCall = null;
		public TextView tvDataCallRate = null;
		public View vChat = null;
		public LinearLayout llChat = null;
		public View vSms = null;
		public LinearLayout llSms = null;
		public TextView tvSmsRate = null;

		public View vRelation = null;
		public LinearLayout llRelation = null;
		public TextView tvRelation = null;

		public View vRelationBlock = null;
		public LinearLayout llRelationBlock = null;
	}
}
