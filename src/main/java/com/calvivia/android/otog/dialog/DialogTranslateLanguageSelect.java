/*
 * A bottom-anchored, full-screen picker that lists a fixed set of translation languages, marks the
 * one whose code equals curCode, and returns the tapped language's code through OnTranslateSelect
 * before closing. The constructor sets up the window, then init finds the ListView and setListData
 * builds the items and attaches a TransSelectAdapter and the click listener. That order matters
 * because setListData uses lvTransList. TransLateItem pairs a display name with a code, and list
 * positions map straight to indices in arrTransItems, which the click listener relies on.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;

public class DialogTranslateLanguageSelect extends Dialog {

    private Context mContext = null;

    /**
     * The code to highlight; it is handed to the adapter once, so changing this field after
     * construction does not change the marked row.
     */
    private String curCode = "";
    private TransSelectAdapter transAdapter = null;
    /**
     * Filled only in setListData and read by the click listener; it holds 64 entries.
     */
    private ArrayList<TransLateItem> arrTransItems;
    private ListView lvTransList = null;

    private OnTranslateSelect onTranslateSelect = null;

    /**
     * The listener receives the chosen code and may be null; curCode is the code to mark in the
     * list.
     */
    public DialogTranslateLanguageSelect(Context context, OnTranslateSelect onTranslateSelect, String curCode) {

        super(context, R.style.fill_dialog);

        mContext = context;
        this.onTranslateSelect = onTranslateSelect;
        this.curCode = curCode;

        setContentView(R.layout.dialog_translate_language_select);

        Window window = getWindow();
        // Tapping outside the content cancels the dialog without calling onTranslateSelect.
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = window.getAttributes();

        // The window fills the screen in both directions, dimAmount 0 leaves whatever is behind it
        // undarkened, and the dialog_anim_up_down style supplies the enter and exit animation.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.dialog_anim_up_down;
        lp.dimAmount = 0.0f;

        window.setAttributes(lp);

        getWindow().addFlags(4);
        // Anchors the window content to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);

        // init must run before setListData, which calls setAdapter on lvTransList and would throw
        // NullPointerException if that field were still null.
        init();
        setListData();
    }// DialogTranslateLanguageSelect

    private void init() {

        // Only looks up the list view; setListData attaches the adapter and the item listener.
        lvTransList = (ListView) findViewById(R.id.lv_translate_language_select);

    }//init

    private void setListData() {

        // Rebuilt from scratch on each call; the order of the adds is the order shown, and
        // positions in this list are what the click listener indexes into.
        arrTransItems = new ArrayList<DialogTranslateLanguageSelect.TransLateItem>();
        TransLateItem i1 = new TransLateItem("Afrikaans", "af");
        arrTransItems.add(i1);

        TransLateItem i2 = new TransLateItem("shqiptar", "sq");
        arrTransItems.add(i2);

        TransLateItem i3 = new TransLateItem("العربية", "ar");
        arrTransItems.add(i3);

        TransLateItem i4 = new TransLateItem("Azərbaycan", "az");
        arrTransItems.add(i4);

        TransLateItem i5 = new TransLateItem("Euskal", "eu");
        arrTransItems.add(i5);

        TransLateItem i6 = new TransLateItem("বাঙ্গালী", "bn");
        arrTransItems.add(i6);

        TransLateItem i7 = new TransLateItem("беларускі", "be");
        arrTransItems.add(i7);

        TransLateItem i8 = new TransLateItem("български", "bg");
        arrTransItems.add(i8);

        TransLateItem i9 = new TransLateItem("Català", "ca");
        arrTransItems.add(i9);

        // Not every code is two letters: the Chinese entries use region-qualified codes, so
        // curCode must match these exact strings to be marked.
        TransLateItem i10 = new TransLateItem("中国(简体)", "zh-CN"); //cn 简体
        arrTransItems.add(i10);

        TransLateItem i11 = new TransLateItem("中国(传统)", "zh-TW"); //TW 传统
        arrTransItems.add(i11);

        TransLateItem i12 = new TransLateItem("hrvatski", "hr");
        arrTransItems.add(i12);

        TransLateItem i13 = new TransLateItem("Čeština", "cs");
        arrTransItems.add(i13);

        TransLateItem i14 = new TransLateItem("dansk", "da");
        arrTransItems.add(i14);

        TransLateItem i15 = new TransLateItem("Nederlands", "nl");
        arrTransItems.add(i15);

        TransLateItem i16 = new TransLateItem("English", "en");
        arrTransItems.add(i16);

        TransLateItem i17 = new TransLateItem("Esperanto", "eo");
        arrTransItems.add(i17);

        TransLateItem i18 = new TransLateItem("eesti", "et");
        arrTransItems.add(i18);

        TransLateItem i19 = new TransLateItem("Pilipino", "tl");
        arrTransItems.add(i19);

        TransLateItem i20 = new TransLateItem("suomalainen", "fi");
        arrTransItems.add(i20);

        TransLateItem i21 = new TransLateItem("français", "fr");
        arrTransItems.add(i21);

        TransLateItem i22 = new TransLateItem("Galego", "gl");
        arrTransItems.add(i22);

        TransLateItem i23 = new TransLateItem("Georgian", "ka");
        arrTransItems.add(i23);

        TransLateItem i24 = new TransLateItem("Deutsch", "de");
        arrTransItems.add(i24);

        TransLateItem i25 = new TransLateItem("ελληνικά", "el");
        arrTransItems.add(i25);

        TransLateItem i26 = new TransLateItem("Gujarati", "gu");
        arrTransItems.add(i26);

        TransLateItem i27 = new TransLateItem("ayisyen", "ht");
        arrTransItems.add(i27);

        TransLateItem i28 = new TransLateItem("עברית", "iw");
        arrTransItems.add(i28);

        TransLateItem i29 = new TransLateItem("हिंदी", "hi");
        arrTransItems.add(i29);

        TransLateItem i30 = new TransLateItem("magyar", "hu");
        arrTransItems.add(i30);

        TransLateItem i31 = new TransLateItem("Icelandic", "is");
        arrTransItems.add(i31);

        TransLateItem i32 = new TransLateItem("Indonesia", "id");
        arrTransItems.add(i32);

        TransLateItem i33 = new TransLateItem("Gaeilge", "ga");
        arrTransItems.add(i33);

        TransLateItem i34 = new TransLateItem("italiano", "it");
        arrTransItems.add(i34);

        TransLateItem i35 = new TransLateItem("日本語", "ja");
        arrTransItems.add(i35);

        TransLateItem i36 = new TransLateItem("ಕನ್ನಡ", "kn");
        arrTransItems.add(i36);

        TransLateItem i37 = new TransLateItem("한국어", "ko");
        arrTransItems.add(i37);

        TransLateItem i38 = new TransLateItem("Latine", "la");
        arrTransItems.add(i38);

        TransLateItem i39 = new TransLateItem("Latvijas", "lv");
        arrTransItems.add(i39);

        TransLateItem i40 = new TransLateItem("Lietuvos", "lt");
        arrTransItems.add(i40);

        TransLateItem i41 = new TransLateItem("македонски", "mk");
        arrTransItems.add(i41);

        TransLateItem i42 = new TransLateItem("Melayu", "ms");
        arrTransItems.add(i42);

        TransLateItem i43 = new TransLateItem("Malti", "mt");
        arrTransItems.add(i43);

        TransLateItem i44 = new TransLateItem("norsk", "no");
        arrTransItems.add(i44);

        TransLateItem i45 = new TransLateItem("فارسی", "fa");
        arrTransItems.add(i45);

        TransLateItem i46 = new TransLateItem("polski", "pl");
        arrTransItems.add(i46);

        TransLateItem i47 = new TransLateItem("português", "pt");
        arrTransItems.add(i47);

        TransLateItem i48 = new TransLateItem("român", "ro");
        arrTransItems.add(i48);

        TransLateItem i49 = new TransLateItem("русский", "ru");
        arrTransItems.add(i49);

        TransLateItem i50 = new TransLateItem("српски", "sr");
        arrTransItems.add(i50);

        TransLateItem i51 = new TransLateItem("slovenský", "sk");
        arrTransItems.add(i51);

        TransLateItem i52 = new TransLateItem("slovenščina", "sl");
        arrTransItems.add(i52);

        TransLateItem i53 = new TransLateItem("español", "es");
        arrTransItems.add(i53);

        TransLateItem i54 = new TransLateItem("Kiswahili", "sw");
        arrTransItems.add(i54);

        TransLateItem i55 = new TransLateItem("Svenska", "sv");
        arrTransItems.add(i55);

        TransLateItem i56 = new TransLateItem("தமிழ்", "ta");
        arrTransItems.add(i56);

        TransLateItem i57 = new TransLateItem("telugu", "te");
        arrTransItems.add(i57);

        TransLateItem i58 = new TransLateItem("ภาษาไทย", "th");
        arrTransItems.add(i58);

        TransLateItem i59 = new TransLateItem("Türk", "tr");
        arrTransItems.add(i59);

        TransLateItem i60 = new TransLateItem("Український", "uk");
        arrTransItems.add(i60);

        TransLateItem i61 = new TransLateItem("اردو", "ur");
        arrTransItems.add(i61);

        TransLateItem i62 = new TransLateItem("Việt", "vi");
        arrTransItems.add(i62);

        TransLateItem i63 = new TransLateItem("Cymraeg", "cy");
        arrTransItems.add(i63);

        TransLateItem i64 = new TransLateItem("ייִדיש", "yi");
        arrTransItems.add(i64);

        // The adapter receives this same list object and curCode, so its row positions line up
        // with arrTransItems.
        transAdapter = new TransSelectAdapter(mContext, arrTransItems, curCode);
        lvTransList.setAdapter(transAdapter);

        lvTransList.setOnItemClickListener(gListItemClickListener);

    }//setListData

    /**
     * Looks the tapped row up by position in arrTransItems and passes its code. The listener is
     * optional, and the dialog dismisses whether or not one is set.
     */
    private AdapterView.OnItemClickListener gListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (onTranslateSelect != null) {
                onTranslateSelect.onSelect(arrTransItems.get(position).strCode);
            }

            dismiss();
        }
    };

    public interface OnTranslateSelect {
        void onSelect(String strCode);
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing dialog, as it has inside
     * setListData.
     */
    public class TransLateItem {

        public String strName = "";
        public String strCode = "";

        public TransLateItem(String name, String code) {
            this.strName = name;
            this.strCode = code;
        }//TransLateItem()
    }//TransLateItem

    /**
     * Draws each language as a row, coloring the name and showing a check mark only for the row
     * whose code equals curCode.
     */
    public class TransSelectAdapter extends BaseAdapter {

        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<TransLateItem> transItems = null;
        /**
         * Fixed at construction; a null value makes getView throw NullPointerException, because
         * equals is called on it.
         */
        private String curCode = "";

        /**
         * Keeps a reference to the given list rather than a copy, so it shows the same items the
         * click listener reads.
         */
        public TransSelectAdapter(Context context, ArrayList<TransLateItem> tranItems, String code) {
            this.mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.transItems = tranItems;
            this.curCode = code;
        }// TransSelectAdapter

        @Override
        public int getCount() {
            return transItems.size();
        }// getCount

        @Override
        public Object getItem(int position) {
            return transItems.get(position);
        }// getItem

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no id of their own.
            return position;
        }// getItemId

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FriendListViewHolder gHolder = null;
            TransLateItem tran = transItems.get(position);

            // New rows inflate the item layout and cache both child views in a holder stored as
            // the view tag; recycled rows read the holder back instead of searching again.
            if (convertView == null) {
                gHolder = new FriendListViewHolder();
                convertView = inflater.inflate(R.layout.dialog_translate_language_select_item, parent, false);
                gHolder.tvItemName = (TextView) convertView.findViewById(R.id.tv_trans_language_select_item_name);
                gHolder.ivItemSelect = (ImageView) convertView.findViewById(R.id.iv_trans_language_select_item_check);
                convertView.setTag(gHolder);
            } else {
                gHolder = (FriendListViewHolder) convertView.getTag();
            }

            // Both branches set color and visibility, so a recycled row that was marked before is
            // cleared when it shows another language; e.g. with curCode "en", only the English row
            // gets color_023 and the check icon.
            if (curCode.equals(tran.strCode)) {
                gHolder.tvItemName.setTextColor(mContext.getResources().getColor(R.color.color_023));
                gHolder.ivItemSelect.setVisibility(View.VISIBLE);
            } else {
                gHolder.tvItemName.setTextColor(mContext.getResources().getColor(R.color.common_black));
                gHolder.ivItemSelect.setVisibility(View.GONE);
            }

            gHolder.tvItemName.setText(tran.strName);

            return convertView;
        }// getView

        /**
         * Kept in each row's tag so getView can reach the name and check views without another
         * findViewById.
         */
        public class FriendListViewHolder {
            public TextView tvItemName = null;
            public ImageView ivItemSelect = null;
        }//FriendListViewHolder
    }//TransSelectAdapter
}
