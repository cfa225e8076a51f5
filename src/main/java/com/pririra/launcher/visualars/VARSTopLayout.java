/*
 * Builds an 84-pixel-high control bar holding an indicator image, a seek bar and two image
 * buttons. The constructor stores the context and calls functionInit, which inflates the bar
 * layout by resource name, finds each child and attaches SeekBarListener, PlayClickListener and
 * NextClickListener, each given this layout. Those listeners can reach the Handler set through
 * setHandler via the static sendMessage and sendProgress helpers. setProgress and showControls
 * update the views afterwards, and release drops every reference.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class VARSTopLayout extends LinearLayout {

	private ImageView indicator;
	private SeekBar seekBar;         /**< シークバー*/
	private ImageButton primaryButton;
	private ImageButton secondaryButton;

	private FrameLayout layout;

	private Context context;

	Handler handler;

	/**
	 * Byte table that decode reads to build every resource name, resource type and service name
	 * used here.
	 */
	private static final byte[] encodedTable = {73,-114,64,-16,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,22,-1,-16,14,6,-2,-14,18,-12,10,-10,23,-25,21,-13,1,7,-8,0,18,-4,15,-16,23,-21,2,11,-6,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,22,-1,-16,14,6,-2,-14,18,-12,10,-10,23,-25,4,20,0,1,-4,0,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,4,20,0,1,-4,0,-14,21,-10,8,9,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,10,-2,8,5,-16,4,20,0,1,-4,0,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,4,20,0,1,-4,0,-14,10,2,-4,2,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,10,-2,8,5,-10,25,-9,7,0,-20,18,2,2,-4,2,-3,-10,25,-9,7,0,-20,22,-1,-16,14,6,-2,-14,18,-12,10,-10,23,-25,11,5,-11,7,-1,18,-12,-3,19,-13,6,-9,12,9};
	private static int seedValue = 159;

	public VARSTopLayout(Context cxt) {
		super(cxt);
		
		context = cxt;

		functionInit(context);
	}   
	// Decodes a string from the encoded table.
	private static String decode(int i,int i2,int i3)
	{
		// Builds 36 - i2 bytes: the first is i3 + 100, and each later byte is the previous one
		// plus encodedTable[off] minus 1, with off starting at 218 - i. For example, i2 = 30 gives
		// 6 bytes.
		byte[] val=encodedTable,ret=new byte[36-i2];
		int val3=i3+100, off=218-i;
		int tmp3=ret.length-1, tmp2=-1;
		for(;;){
			ret[++tmp2]=(byte)val3;
			if(tmp2==tmp3)
				return new String(ret, 0).intern();
			val3=(val3+val[off]-1);
			off++;
		}
	}

	// Sends the given message code to the handler, if one is set.
	static void sendMessage(VARSTopLayout layout, int what) {
		// A null handler, as after release, makes this a no-op.
		if (layout.handler != null) {
			Message message = Message.obtain(layout.handler, what, null);
			layout.handler.sendMessage(message);
		}
	}

	// Sends message 40002 with the progress to the handler, if one is set; the given code is not used.
	static void sendProgress(VARSTopLayout layout, int what, Float progress) {
		if (layout.handler != null) {
			// The Float is passed as the message object, so the receiver must cast msg.obj to read
			// it.
			Message message = Message.obtain(layout.handler, 40002, progress);
			layout.handler.sendMessage(message);
		}
	}

	/**
	 * Clears the handler first so later listener callbacks send nothing; the views themselves stay
	 * attached to this layout.
	 */
	public final void release() {

		handler = null;
		context = null;
		indicator = null;
		seekBar = null;
		primaryButton = null;
		secondaryButton = null;
		layout = null;
	}
	private void functionInit(Context c) {
		// The display is used only for its width; the height is fixed below.
		Display d = ((WindowManager)c.getSystemService(decode(encodedTable[15],encodedTable[15]+30,encodedTable[217]))).getDefaultDisplay();

		// コンテントレイアウトの作成
		int width = d.getWidth();
		// LayoutParams take pixels, so this is 84 px regardless of screen density.
		int height = 84;

		setLayoutParams(new LinearLayout.LayoutParams(width, height));

		LayoutInflater lf = LayoutInflater.from(c);

		// attachToRoot false returns the frame unattached; addView then adds it, and the
		// findViewById calls below only succeed after that.
		layout = (FrameLayout) lf.inflate(
				c.getResources().getIdentifier(decode(69, encodedTable[28], encodedTable[5]), decode(40, seedValue & 126, encodedTable[99]), c.getPackageName()),
				this,
				false
				);
		addView(layout);

		// コンテンツビューの決定
		indicator = (ImageView)findViewById(c.getResources().getIdentifier(decode(35, encodedTable[15], encodedTable[5]), decode(181, 111-77, encodedTable[117]), c.getPackageName()));
		indicator.setVisibility(View.VISIBLE);

		// シークバーの決定
		seekBar = (SeekBar)findViewById(c.getResources().getIdentifier(decode(214, encodedTable[6], encodedTable[5]), decode(181, 111-77, encodedTable[117]), c.getPackageName()));
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		primaryButton = (ImageButton)findViewById(c.getResources().getIdentifier(decode(173, -encodedTable[10], encodedTable[5]), decode(181, 111-77, encodedTable[117]), c.getPackageName()));
		// The primary button starts with the same drawable that showControls(true) sets.
		primaryButton.setImageResource(c.getResources().getIdentifier(decode(93, encodedTable[43], encodedTable[5]), decode(180, seedValue & 124, encodedTable[15]), c.getPackageName()));
		primaryButton.setOnClickListener(new PlayClickListener(this));

		secondaryButton = (ImageButton)findViewById(c.getResources().getIdentifier(decode(117, encodedTable[43], encodedTable[5]), decode(181, 111-77, encodedTable[117]), c.getPackageName()));
		secondaryButton.setImageResource(c.getResources().getIdentifier(decode(57, encodedTable[5], encodedTable[5]), decode(180, seedValue & 124, encodedTable[15]), c.getPackageName()));
		secondaryButton.setOnClickListener(new NextClickListener(this));
	}

	public final void setProgress(float progress) {
		// Maps 0..1 to seek bar steps, truncating, so 0.257 gives 25. There is no null check, so
		// this must run after construction and before release.
		seekBar.setProgress((int)(progress * 100));
	}

	public final void showControls(boolean show) {

		// Returns without change once release has cleared the views.
		if (indicator == null || seekBar == null || secondaryButton == null || primaryButton == null) return;

		int visibility;
		int drawableId = 0;
		if (show == true) {
			visibility = View.VISIBLE;
			drawableId = context.getResources().getIdentifier(decode(93, encodedTable[43], encodedTable[5]), decode(180, seedValue & 124, encodedTable[15]), context.getPackageName());
		}
		else {
			visibility = View.INVISIBLE;
			// When hidden, the primary button stays visible but switches to a second drawable,
			// while the indicator, seek bar and secondary button are hidden.
			drawableId = context.getResources().getIdentifier(decode(seedValue & 1005, encodedTable[43], encodedTable[5]), decode(180, seedValue & 124, encodedTable[15]), context.getPackageName());
		}
		indicator.setVisibility(visibility);
		seekBar.setVisibility(visibility);
		secondaryButton.setVisibility(visibility);
		// The drawable is set last, after the three visibility changes, for both branches.
		primaryButton.setImageResource(drawableId);
	}

	public void setHandler(Handler h) {
		handler = h;
	}
}
