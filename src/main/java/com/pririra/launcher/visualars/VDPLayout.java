/*
 * Builds a collapsible panel with a title row, a WebView and a toggle bar, sized from the screen
 * height minus a bottom margin, the bar height and a system inset. The constructor inflates the
 * layout, finds each child by resource name and configures the WebView. bindContent then sets the
 * title and WebView height from a ContentInfo and loads its URL, or sends message 5 to the handler
 * when the URL is blank. Tapping the bar hides or shows the title and web areas and sends message
 * 60000. All names are built by decode from the byte table.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VDPLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Height in dp of the title row; also subtracted when computing the panel height.
	 */
	private final int bottomMargin = 39;

	private Context context;

	private LinearLayout container;

	private LinearLayout contentLayout;
	private TextView titleView;

	private LinearLayout webContainer;
	private WebView webView;

	private LinearLayout toggleBar;
	private TextView toggleLabel;

	/**
	 * Height in dp of the toggle bar, also subtracted from the panel height.
	 */
	private int contentRatio = 50;
	private final int defaultRatio = 50;
	private final int maxRatio = 100;

	private int expandedBackground;
	private int collapsedBackground;
	private int collapsedText;
	private int expandedText;

	/**
	 * True while the title and web areas are shown; onClick flips it on each bar tap.
	 */
	private boolean expanded = true;

	/**
	 * Screen height left for the web area, in pixels; recomputed by bindContent.
	 */
	private int panelHeight; 

	private Handler handler;

	private static final byte[] encodedTable = {34,-31,61,-57,-2,17,-14,25,-19,4,13,-4,-15,15,-1,-8,27,-7,9,2,-15,15,-14,6,16,8,3,-2,1,-11,16,-8,27,-7,9,2,-15,15,-14,17,-1,-2,3,11,-4,-3,16,-8,27,-7,9,2,8,7,-5,12,-15,15,-14,6,16,8,3,-2,1,-11,24,-12,22,-1,-18,19,4,-8,12,-15,15,-14,10,-2,13,-3,-3,6,16,8,3,-2,1,-11,16,-8,27,-7,9,2,-15,15,-14,6,16,8,3,-2,1,-11,24,-12,22,-1,-18,7,12,6,7,-11,4,1,-6,8,-4,16,-7,17,0,-3,-2,-15,15,-14,25,-9,-7,25,-2,4,-16,22,4,1,-17,6,2,20,-16,12,0,7,1,4,15,-15,15,-14,25,-9,-7,8,14,11,-6,-15,15,-14,27,-15,0,-9,22,-1,21,-12,22,-1,-27,22,-1,21,-21,12,0,-1,6,4,16,24,14,-5,-4,-12,22,-1,-27,22,-1,21,-21,6,16,8,3,-2,1,-8,27,-7,9,2,-15,15,-14,24,-2,4,-14,16,-8,27,-7,9,2,-11,8,-7,14,11};
	private static int seedValue = 58;

	public VDPLayout(Context context,Handler Handler) {
		super(context);

		// With a null context no views are created and every field keeps its default, including
		// handler.
		if ( context != null ) {

			this.context = context;

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)this.context.getSystemService(decode(encodedTable[124], encodedTable[9], encodedTable[124]))).getDefaultDisplay().getMetrics(metrics);

			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;

			// Density is kept as a float, so fractional values such as 1.5 and 0.75 scale every
			// dp-based height here correctly.
			float density = this.context.getResources().getDisplayMetrics().density;

			int width = widthPixels;
			int height = Math.round(density * bottomMargin);

			int w = widthPixels;
			int h = Math.round(contentRatio * density);

			// With density 2, heightPixels 1920 and an inset of 50, this is 1920 - 78 - 100 - 50 =
			// 1692, and pHeight starts at half of it, 846.
			panelHeight = heightPixels - height - h - getScreenInset();
			int pHeight = (int)(panelHeight*0.5f);

			LayoutInflater lf = LayoutInflater.from(this.context);
			container = (LinearLayout) lf.inflate(this.context.getResources().getIdentifier(decode(seedValue+151, encodedTable[53], encodedTable[28]), decode(-encodedTable[70],encodedTable[9],encodedTable[43]), this.context.getPackageName()),this, false);
			addView(container);

			// コンテントレイアウトの作成
			contentLayout = (LinearLayout) findViewById(this.context.getResources().getIdentifier(decode(encodedTable[10], encodedTable[55], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

			// コンテンツビューの決定
			titleView = (TextView)findViewById(this.context.getResources().getIdentifier(decode(seedValue & 0xf7, encodedTable[10], encodedTable[26]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			
			// The new string is empty, so the decoded fallback title is always shown until
			// bindContent sets a real one.
			String titleString = new String();
			if (titleString == null || titleString.equals("") || titleString.trim().equals(""))
				titleString = decode(154-118,encodedTable[26],encodedTable[26]+32);
			
			titleView.setText(titleString);

			webContainer = (LinearLayout) findViewById(this.context.getResources().getIdentifier(decode(185, encodedTable[13], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			webContainer.setLayoutParams(new LinearLayout.LayoutParams(w,pHeight));

			webView = (WebView)findViewById(this.context.getResources().getIdentifier(decode(seedValue+2, encodedTable[18], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			webView.setWebViewClient(new PlayerWebViewClient(this));
			webView.setWebChromeClient(new WebChromeClient());
			webView.setVerticalScrollbarOverlay(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			// Plugin state and several settings below are requested here; bindContent later loads
			// pages into this WebView.
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setLightTouchEnabled(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webView.getSettings().setDomStorageEnabled(true);

			// Software layer rendering is forced for this view only.
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

			webView.requestFocus(View.FOCUS_DOWN);

			// This class's onTouch moves focus to the WebView on touch so it can take keyboard
			// input.
			webView.setOnTouchListener(this);

			// バーの背景
			expandedBackground = this.context.getResources().getIdentifier(decode(94, encodedTable[53], encodedTable[28]), decode(216, encodedTable[23], encodedTable[71]), this.context.getPackageName());
			collapsedBackground = this.context.getResources().getIdentifier(decode(70, encodedTable[18], encodedTable[28]), decode(216, encodedTable[23], encodedTable[71]), this.context.getPackageName());

			// バーのインタラクティブ設定
			toggleBar = (LinearLayout) findViewById(this.context.getResources().getIdentifier(decode(201, encodedTable[13], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			// The bar uses the contentRatio dp height h, the same amount subtracted from
			// panelHeight.
			toggleBar.setLayoutParams(new LinearLayout.LayoutParams(width, h));
			toggleBar.setBackgroundResource(expandedBackground);
			toggleBar.setPadding(0, 0, 0, 0);
			toggleBar.setClickable(true);

			toggleBar.setOnClickListener(this);

			collapsedText = this.context.getResources().getIdentifier(decode(165, -encodedTable[70], encodedTable[28]), decode(105, encodedTable[9], encodedTable[9]), this.context.getPackageName());
			expandedText = this.context.getResources().getIdentifier(decode(125, encodedTable[71], encodedTable[28]), decode(seedValue+47, encodedTable[9], encodedTable[9]), this.context.getPackageName());

			toggleLabel = (TextView) findViewById(this.context.getResources().getIdentifier(decode(seedValue & 0xe0, encodedTable[10], encodedTable[26]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
			toggleLabel.setText(expandedText);
			// A null Handler leaves handler unset; setHandler can supply one later.
			if ( Handler != null ) {
				
				handler = Handler;
			}
		}
	}
	// Decodes a string from the encoded table.
	private static String decode(int i,int i2,int i3)
	{
		// Builds i2 + 2 bytes: the first is 119 - i3, and each later byte is the previous one plus
		// encodedTable[off] minus 3, with off starting at 221 - i. For example, i2 = 4 gives 6
		// bytes.
		int len=i2+2, j=-1, val3=119-i3, off=221-i;
		byte[] val=encodedTable,ret=new byte[len];
		int tmp=len-1;
		for(;;){
			ret[++j]=(byte)val3;
			if(j==tmp)
				return new String(ret, 0).intern();
			val3=(val3+val[off]-3);
			off++;
		}
	}
	// Pixel size of a dimension looked up by resource name; 0 on extra-large screens.
	private int getScreenInset() {
		final int screenLayout = context.getResources().getConfiguration().screenLayout;
		// Extra-large screens skip the lookup entirely, so their panel height never subtracts an
		// inset.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return 0;
		} else {
			int inset = 0;
			int insetId = context.getResources().getIdentifier(decode(86, encodedTable[13], encodedTable[9]), decode(169, encodedTable[26], encodedTable[71]), decode(100, -encodedTable[54], encodedTable[68]));
			// getIdentifier returns 0 when the name is not found, so a missing resource leaves the
			// inset at 0.
			if( insetId > 0 ) {
				inset = context.getResources().getDimensionPixelSize(insetId);
			}

			return inset;
		}
	}

	public final void release() {

		handler = null;
		context = null;

		contentLayout = null;
		titleView = null;
		webContainer = null;
		// destroy releases the WebView's internals; it runs only when the view was created, which
		// a null context prevents.
		if(webView!=null)
		{
			webView.destroy();
		}
		webView = null;
		toggleBar = null;
		toggleLabel = null;
		container = null;
	}

	public final void bindContent(ContentInfo contentInfo) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(decode(encodedTable[124], encodedTable[9], encodedTable[124]))).getDefaultDisplay().getMetrics(metrics);

		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		float density = this.context.getResources().getDisplayMetrics().density;

		int w = widthPixels;

		// コンテンツビューの表示

		panelHeight = heightPixels - Math.round(bottomMargin * density) - Math.round(contentRatio * density) - getScreenInset();
		int ratio = contentInfo.getDetail().getHeightRatio();

		// Clamps the content's ratio: 0 or below becomes 50 and above 100 becomes 100. For
		// example, ratio 30 with panelHeight 1692 gives 507.6, truncated to 507 px.
		if (ratio <= 0) { ratio = defaultRatio; }
		else if (ratio > maxRatio) { ratio = maxRatio; }
		int pHeight = (int)((float)(ratio/100.0) * panelHeight);	

		String titleString;
		titleString = contentInfo.getDetail().getTitle();
		if (titleString == null || titleString.equals("") || titleString.trim().equals("")) {
			// Blank or whitespace-only titles fall back to the same decoded title the constructor
			// uses.
			titleString = decode(36,encodedTable[26],encodedTable[26]+32);
		}
		titleView.setText(titleString);

		// Looks up the web container again and replaces its layout params with the new height.
		webContainer = (LinearLayout) findViewById(this.context.getResources().getIdentifier(decode(185, encodedTable[13], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName()));
		webContainer.setLayoutParams(new LinearLayout.LayoutParams(w,pHeight));

		// URLをリクエスト
		String moveUrl;
		moveUrl = contentInfo.getDetail().getUrl();

		if (moveUrl == null || moveUrl.equals("") || moveUrl.trim().equals("")) {
			// A blank URL loads nothing; the handler, if any, gets message 5 instead.
			if ( handler != null ) {
				Message msg = Message.obtain(handler, 5, null);
				handler.sendMessage(msg);
			}
		} else {
			webView.loadUrl(contentInfo.getDetail().getUrl());
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// The early return happens only when the clicked id matches both looked-up identifiers;
		// otherwise every click falls through to the toggle.
		if (id == this.context.getResources().getIdentifier(decode(201, encodedTable[13], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName())) {
			if (id == this.context.getResources().getIdentifier(decode(146, encodedTable[143], encodedTable[28]), decode(seedValue+159, encodedTable[124], encodedTable[158]), this.context.getPackageName())) {
				return;
			}
		}

		// Collapsing hides the title row and web area with GONE, so they free their space;
		// expanding restores them and swaps the bar's background and label back.
		if (expanded) {
			expanded = false;
			contentLayout.setVisibility(GONE);
			webContainer.setVisibility(GONE);
			toggleBar.setBackgroundResource(collapsedBackground);
			toggleBar.setPadding(0, 0, 0, 0);
			toggleLabel.setText(collapsedText);
			if ( handler != null ) {
				// Both branches send the same code 60000; a receiver learns the new state only by
				// asking this layout, not from the message.
				Message msg = Message.obtain(handler, 60000, null);
				handler.sendMessage(msg);
			}
		} else {
			expanded = true;
			contentLayout.setVisibility(VISIBLE);
			webContainer.setVisibility(VISIBLE);
			toggleBar.setBackgroundResource(expandedBackground);
			toggleBar.setPadding(0, 0, 0, 0);
			toggleLabel.setText(expandedText);
			if ( handler != null ) {
				Message msg = Message.obtain(handler, 60000, null);
				handler.sendMessage(msg);
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up move focus; moves and other actions are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// taps itself.
		return false;
	}

	/**
	 * Replaces any handler given to the constructor; passing null stops messages 5 and 60000.
	 */
	public void setHandler(Handler h) {
		handler = h;
	}
}
