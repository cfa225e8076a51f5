/*
 * Helpers for views: background alpha, dp-to-pixel conversion, toggling a button between selected
 * and normal styling, mapping saved wallpaper keys to a color or pattern drawable, loading a
 * staggered scale animation, and measuring point distance. Each method is static and keeps no
 * state between calls.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class ViewUtil
{

	public static void setBackGroundAlpha(View v, int alpha)
	{
		// Values outside 0 to 255 are ignored and the background is left untouched; the view must
		// already have a background.
		if(0 <= alpha && 255 >= alpha)
		{
			// mutate gives this view its own drawable state, so the alpha change does not spread
			// to other views sharing the same drawable.
			Drawable drawable = v.getBackground().mutate();
			drawable.setAlpha(alpha);
			v.setBackgroundDrawable(drawable);
		}
	}

	//dp->pixel 변환
	public static int changedDpToPx(Context context, int dp)
	{
		int px = 0;
		// applyDimension returns a float that the cast truncates, e.g. 10 dp at density 1.5 gives
		// 15 px and 3 dp at 1.33 gives 3 px.
		px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,context.getResources().getDisplayMetrics());

		return px;
	}

	//선택버튼 백그라운드변경
	public static void activateButtonBackGround(Context context, View view, TextView tView)
	{
		view.setBackgroundResource(R.drawable.color_023_btn);
		// A Button recolors its own text; any other view relies on the separate TextView, which
		// may be null to skip recoloring.
		if(view instanceof Button){
			((Button)(view)).setTextColor(context.getResources().getColor(R.color.common_white));	
		}else{
			if(tView!=null)tView.setTextColor(context.getResources().getColor(R.color.common_white));
		}
	}

	//일반버튼 백그라운드변경
	public static void deactivateButtonBackGround(Context context,View view,TextView tView)
	{
		view.setBackgroundResource(R.drawable.color_028_btn);
		// Mirrors activateButtonBackGround with the normal drawable and text color, so the two
		// calls toggle a control between selected and normal.
		if(view instanceof Button){
			((Button)(view)).setTextColor(context.getResources().getColor(R.color.color_025));
		}else{
			if(tView!=null)tView.setTextColor(context.getResources().getColor(R.color.color_025));
		}
	}

	//배경색 값
	public static int getWallPaperColorId(Context context, String keyValue)
	{
		// Despite its name this holds a resolved color value, not a resource id; 0 is returned for
		// an unknown or null key.
		int resouceId = 0;

		// Comparing from the literal side keeps a null key from throwing.
		if("d5e3f3".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.color_031);
		}
		else if("e9eab0".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_1);
		}
		else if("cbeab0".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_2);
		}
		else if("b0eada".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_3);
		}
		else if("b0e5ea".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_4);
		}
		else if("b0d1ea".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_5);
		}
		else if("b0b1ea".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_6);
		}
		else if("ceb0ea".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_7);
		}
		else if("eab0e9".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_8);
		}
		else if("eab0c2".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_9);
		}
		else if("ead8b0".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_10);
		}
		else if("676767".equals(keyValue))
		{
			resouceId = context.getResources().getColor(R.color.select_background_11);
		}

		return resouceId;
	}
	//패턴리소스 id
	public static int getWallPaperResId(String keyValue)
	{
		// Holds a drawable resource id; keys outside pattern_etc_01 to pattern_etc_11 return 0.
		int resouceId = 0;

		if("pattern_etc_01".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_01;
		}
		else if("pattern_etc_02".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_02;
		}
		else if("pattern_etc_03".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_03;
		}
		else if("pattern_etc_04".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_04;
		}
		else if("pattern_etc_05".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_05;
		}
		else if("pattern_etc_06".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_06;
		}
		else if("pattern_etc_07".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_07;
		}
		else if("pattern_etc_08".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_08;
		}
		else if("pattern_etc_09".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_09;
		}
		else if("pattern_etc_10".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_10;
		}
		else if("pattern_etc_11".equals(keyValue))
		{
			resouceId = R.drawable.pattern_bitmap_11;
		}

		return resouceId;
	}

	public static Animation createRingAnimation(Context context, int offset)
	{
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_voice_recording_scale);

		// The offset is in milliseconds, so several animations loaded with different offsets start
		// one after another.
		ani.setStartOffset(offset);

		return ani;
	}

	public static int getDistance(float startX, float startY, float toX, float toY)
	{
		// Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5 and (0,0) to (1,1)
		// gives 1.
		return (int)Math.sqrt(Math.pow(toX-startX,2)+Math.pow(toY-startY,2));
	}
}
