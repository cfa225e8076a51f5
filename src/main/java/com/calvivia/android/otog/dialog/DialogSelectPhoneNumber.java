/*
 * Offers two ways to use one phone number and reports the chosen form through
 * OnSelectPhoneListener. The constructor builds the window, stores the inputs and labels both
 * buttons. onClick then reads the stored number and country code to decide what to hand back, and
 * closes the dialog either way.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calvivia.android.otog.R;

public class DialogSelectPhoneNumber extends Dialog implements View.OnClickListener {

    public interface OnSelectPhoneListener {
        void onOk(String phoneNumber);
    }

    private String countryCode = null;
    private String phoneNumber = null;
    private OnSelectPhoneListener onSelectPhoneListener = null;

    public DialogSelectPhoneNumber(Context context, String countryCode, String phoneNumber, OnSelectPhoneListener onSelectPhoneListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.dialog_select_phone_number);

        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.onSelectPhoneListener = onSelectPhoneListener;

        // Strips as many leading characters as countryCode has, without checking that they match
        // it; e.g. countryCode "82" and phoneNumber "821012345678" give "1012345678". A
        // phoneNumber shorter than countryCode throws StringIndexOutOfBoundsException here.
        String fixNumber = phoneNumber.substring(countryCode.length(), phoneNumber.length());

        Button btnPhoneNumber1 = (Button) findViewById(R.id.btn_phone_number_1);
        Button btnPhoneNumber2 = (Button) findViewById(R.id.btn_phone_number_2);

        // The first label shows the code in red, in parentheses and again bare, then the rest, so
        // the example above reads (+82) 82 then 1012345678; the second label drops the repeated
        // code.
        btnPhoneNumber1.setText(Html.fromHtml("<font color=\"#ff0000\">" + "(+" + countryCode + ") " + countryCode + "</font>" + fixNumber));
        btnPhoneNumber2.setText(Html.fromHtml("<font color=\"#ff0000\">" + "(+" + countryCode + ") " + "</font>" + fixNumber));

        btnPhoneNumber1.setOnClickListener(this);
        btnPhoneNumber2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is optional; with none set, either button only dismisses.
            case R.id.btn_phone_number_1:
                if (onSelectPhoneListener != null) {
                    onSelectPhoneListener.onOk(phoneNumber);
                }

                dismiss();
                break;
            case R.id.btn_phone_number_2:
                if (onSelectPhoneListener != null) {
                    // Recomputes the same substring as fixNumber from the stored fields, so the
                    // value returned matches what the second button shows.
                    onSelectPhoneListener.onOk(phoneNumber.substring(countryCode.length(), phoneNumber.length()));
                }

                dismiss();
                break;
            default:
                break;
        }
    }
}
