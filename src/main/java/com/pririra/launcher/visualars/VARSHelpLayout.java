/*
 * Builds a full-screen help overlay whose only interactive part is an image view. The constructor
 * sizes the layout to the display, inflates a frame layout found by resource name, adds it and
 * attaches a HelpClickListener to the image. Resource names and types come from decode reading the
 * byte table. A Handler set through setHandler receives message 50000 from sendMessage until
 * release clears it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

public class VARSHelpLayout extends LinearLayout {

	private FrameLayout helpFrame;
	private ImageView helpImage;

	Handler handler;
	
	private static final byte[] encodedTable = {70,23,-68,-51,6,22,-16,0,21,-8,4,-6,-3,18,-12,12,-23,11,-5,2,22,-9,-3,13,-5,3,12,-23,11,-5,2,22,-16,0,12,4,-6,-3,5,12,-23,11,-5,2,15,-4,11,-10,-7};
	private static int seedValue = 49;

	public VARSHelpLayout(Context context) {
		super(context);

		// The cast shows the service is the WindowManager; its default display's width and height
		// become this layout's size.
		Display d = ((WindowManager)context.getSystemService(decode(seedValue & 7,encodedTable[7],encodedTable[7] | 40))).getDefaultDisplay();

		int width = d.getWidth();
		int height = d.getHeight();

		setLayoutParams(new LinearLayout.LayoutParams(width, height));

		LayoutInflater lf = LayoutInflater.from(context);

		// Passing false for attachToRoot returns the inflated frame unattached, so the explicit
		// addView below is what places it.
		helpFrame = (FrameLayout) lf.inflate(
				context.getResources().getIdentifier(decode(encodedTable[25],encodedTable[25] - 2,(encodedTable[25] - 2) | 26), decode(seedValue & 7,encodedTable[17],encodedTable[5]), context.getPackageName()),
				this,
				false
				);
		addView(helpFrame);

		// findViewById searches the frame just added, so it only succeeds after addView.
		helpImage = (ImageView)findViewById(context.getResources().getIdentifier(decode(encodedTable[38],encodedTable[38]-4,encodedTable[38]-4), decode(encodedTable[7],encodedTable[7] | 14,encodedTable[7]), context.getPackageName()));

		helpImage.setVisibility(View.VISIBLE);
		helpImage.setOnClickListener(new HelpClickListener(this));
	}
	// Decodes a string from the encoded table.
	private static String decode(int i,int i2,int i3)
	{
		byte[] val = encodedTable;
		// Builds i*4 + 2 bytes: the first is 119 - i2, and each later byte is the previous one
		// minus encodedTable[val3] plus 1, with val3 starting at i3 + 4. For example, i = 1 gives
		// 6 bytes.
		int len = i*4+2, j=0, val3 = i3+4, off = 119-i2;
		byte[] ret= new byte[len];
		int tmp=len-1;
		for(;;){
			ret[j]=(byte)off;
			if(j==tmp)
				return new String(ret, 0).intern();
			off=(off-val[val3]+1);
			val3++;
			j++;
		}
	}

	// Sends message 50000 to the handler, if one is set; the given code is not used.
	static void sendMessage(VARSHelpLayout layout, int what) {
		// After release the handler is null, so this becomes a no-op.
		if (layout.handler != null) {
			Message message = Message.obtain(layout.handler, 50000, null);
			layout.handler.sendMessage(message);
		}
	}

	public final void release() {

		handler = null;

		helpImage = null;
		helpFrame = null;
	}

	public final void setVisible(boolean vis) {

		int visibility = 0;

		if(vis == true) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}

		// Only the image changes visibility; the frame stays laid out.
		helpImage.setVisibility(visibility);
	}

	public void setHandler(Handler h) {
		handler = h;
	}
}
