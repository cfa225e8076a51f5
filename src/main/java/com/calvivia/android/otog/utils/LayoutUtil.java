package com.calvivia.android.otog.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.fragment.activitys.ChargeWebView;
import com.calvivia.android.otog.fragment.activitys.CommonWebView;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;

/**
 * 전체적인 Layout를 설정에 필요한 기능을 모아놓은 util를 작성한다.
 * 
 */
public class LayoutUtil {

	/**
	 * 상단타이틀을 세팅하기위해 타이틀(title) 배경인 RelativeLayout 최상위, 왼쪽 버튼
	 * RelativeLayout, 왼쪽 버튼 ImageView, 오른쪽 버튼 LinearLayout, 오른쪽 버튼
	 * ImageView, 오른쪽 버튼 LinearLayout, 오른쪽 버튼 ImageView, 상단 타이틀 Text View를
	 * 인자값으로 받아 배경, 왼쪽 버튼 이미지 및 visibility, 오른쪽 버튼 활성화 visibility,
	 * 타이틀 이름 등의 Layout을 Manager할수 있도록 기능을 제공한다.
	 * 
	 * @param activity
	 *            : Activity
	 * @param layoutId
	 *            : 레이아웃 ID
	 * @param lBtnId
	 *            : 왼쪽 버튼 RelativeLayout
	 * @param lBtnVisibility
	 *            : 왼쪽 버튼 visibility
	 * @param lBtnResource
	 *            : 왼쪽 버튼 이미지 resolver
	 * @param rBtnId1
	 *            : 오른쪽 버튼 RelativeLayout
	 * @param rBtnVisibility1
	 *            : 오른쪽 1번 버튼 visibility
	 * @param rBtnResource1
	 *            : 오른쪽 1번 버튼 이미지 resolver
	 * @param rBtnId2
	 *            : 오른쪽 버튼 RelativeLayout
	 * @param rBtnVisibility2
	 *            : 오른쪽 2번 버튼 visibility
	 * @param rBtnResource2
	 *            : 오른쪽 2번 버튼 이미지 resolver
	 * @param txTitleId
	 *            : 타이틀 TextView ID
	 * @param title
	 *            : 타이틀 이름
	 * @param onClick
	 *            : View.OnClickListener
	 */
	public static void setTileBar(final Activity activity, final int layoutId, final int lBtnId, final boolean lBtnVisibility, final int lBtnResource, final int rBtnId1,
			final boolean rBtnVisibility1, final int rBtnResource1, final int rBtnId2, final boolean rBtnVisibility2, final int rBtnResource2, final int txTitleId,
			final String title, final OnClickListener onClick) {
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutId);
		TextView txTitle = (TextView) activity.findViewById(txTitleId);

		LinearLayout llLeft = (LinearLayout) activity.findViewById(lBtnId);
		ImageView ivIconLeft = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_left_icon);

		LinearLayout llRight1 = (LinearLayout) activity.findViewById(rBtnId1);
		ImageView ivIconRight1 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_1);

		LinearLayout llRight2 = (LinearLayout) activity.findViewById(rBtnId2);
		ImageView ivIconRight2 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_2);

		llLeft.setVisibility(lBtnVisibility ? View.VISIBLE : View.INVISIBLE);
		llRight1.setVisibility(rBtnVisibility1 ? View.VISIBLE : View.INVISIBLE);
		llRight2.setVisibility(rBtnVisibility2 ? View.VISIBLE : View.INVISIBLE);
		txTitle.setText(title);

		if (lBtnVisibility) {
			if (lBtnResource != -1 && ivIconLeft != null) {
				ivIconLeft.setImageResource(lBtnResource);
			}
			llLeft.setOnClickListener(onClick);
		}

		if (rBtnVisibility1) {
			if (rBtnResource1 != -1 && ivIconRight1 != null) {
				ivIconRight1.setImageResource(rBtnResource1);
			}
			llRight1.setOnClickListener(onClick);
		}

		if (rBtnVisibility2) {
			if (rBtnResource2 != -1 && ivIconRight2 != null) {
				ivIconRight2.setImageResource(rBtnResource2);
			}
			llRight2.setOnClickListener(onClick);
		}
	}

	/**
	 * 상단타이틀을 세팅하기위해 타이틀(title) 배경인 RelativeLayout 최상위, 왼쪽 버튼
	 * RelativeLayout, 왼쪽 버튼 ImageView, 오른쪽 버튼 LinearLayout, 오른쪽 버튼
	 * ImageView, 오른쪽 버튼 LinearLayout, 오른쪽 버튼 ImageView, 상단 타이틀 Image View를
	 * 인자값으로 받아 배경, 왼쪽 버튼 이미지 및 visibility, 오른쪽 버튼 활성화 visibility,
	 * 타이틀 이미지 등의 Layout을 Manager할수 있도록 기능을 제공한다.
	 * 
	 * @param activity
	 *            : Activity
	 * @param layoutId
	 *            : 레이아웃 ID
	 * @param lBtnId
	 *            : 왼쪽 버튼 RelativeLayout
	 * @param lBtnVisibility
	 *            : 왼쪽 버튼 visibility
	 * @param lBtnResource
	 *            : 왼쪽 버튼 이미지 resolver
	 * @param rBtnId1
	 *            : 오른쪽 버튼 RelativeLayout
	 * @param rBtnVisibility1
	 *            : 오른쪽 1번 버튼 visibility
	 * @param rBtnResource1
	 *            : 오른쪽 1번 버튼 이미지 resolver
	 * @param rBtnId2
	 *            : 오른쪽 버튼 RelativeLayout
	 * @param rBtnVisibility2
	 *            : 오른쪽 2번 버튼 visibility
	 * @param rBtnResource2
	 *            : 오른쪽 2번 버튼 이미지 resolver
	 * @param imTitleId
	 *            : 타이틀 ImageView ID
	 * @param imageResId
	 *            : 타이틀 이미지
	 * @param onClick
	 *            : View.OnClickListener
	 */
	public static void setTileBar(final Activity activity, final int layoutId, final int lBtnId, final boolean lBtnVisibility, final int lBtnResource, final int rBtnId1,
			final boolean rBtnVisibility1, final int rBtnResource1, final int rBtnId2, final boolean rBtnVisibility2, final int rBtnResource2, final int imTitleId,
			final int imageResId, final OnClickListener onClick) {
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutId);
		ImageView ivTitle = (ImageView) activity.findViewById(imTitleId);

		LinearLayout llLeft = (LinearLayout) activity.findViewById(lBtnId);
		ImageView ivIconLeft = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_left_icon);

		LinearLayout llRight1 = (LinearLayout) activity.findViewById(rBtnId1);
		ImageView ivIconRight1 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_1);

		LinearLayout llRight2 = (LinearLayout) activity.findViewById(rBtnId2);
		ImageView ivIconRight2 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_2);

		llLeft.setVisibility(lBtnVisibility ? View.VISIBLE : View.INVISIBLE);
		llRight1.setVisibility(rBtnVisibility1 ? View.VISIBLE : View.INVISIBLE);
		llRight2.setVisibility(rBtnVisibility2 ? View.VISIBLE : View.INVISIBLE);

		ivTitle.setImageResource(imageResId);

		if (lBtnVisibility) {
			if (lBtnResource != -1 && ivIconLeft != null) {
				ivIconLeft.setImageResource(lBtnResource);
			}
			llLeft.setOnClickListener(onClick);
		}

		if (rBtnVisibility1) {
			if (rBtnResource1 != -1 && ivIconRight1 != null) {
				ivIconRight1.setImageResource(rBtnResource1);
			}
			llRight1.setOnClickListener(onClick);
		}

		if (rBtnVisibility2) {
			if (rBtnResource2 != -1 && ivIconRight2 != null) {
				ivIconRight2.setImageResource(rBtnResource2);
			}
			llRight2.setOnClickListener(onClick);
		}
	}

	/**
	 * TitleBar Activity OnClickListener
	 * 
	 * @param activity
	 * @param onClick
	 */
	public static void setTitleClickListener(final Activity activity, final OnClickListener onClick) {
		LinearLayout llLeft = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_left);
		LinearLayout llRight1 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_1);
		LinearLayout llRight2 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_2);
		TextView txTitle = (TextView) activity.findViewById(R.id.tv_cm_title_bar_title);

		if (llLeft.getVisibility() == View.VISIBLE) {
			llLeft.setOnClickListener(onClick);
		}

		if (llRight1.getVisibility() == View.VISIBLE) {
			llRight1.setOnClickListener(onClick);
		}

		if (llRight2.getVisibility() == View.VISIBLE) {
			llRight2.setOnClickListener(onClick);
		}

		if (txTitle.getVisibility() == View.VISIBLE) {
			txTitle.setOnClickListener(onClick);
		}
	}

	/**
	 * 상단 타이틀바 백그라운드 리소스 설정.
	 * 
	 * @param activity
	 * @param resId
	 */
	public static void setTitleBackgroundRes(final Activity activity, final int resId) {
		LinearLayout llMain = (LinearLayout) activity.findViewById(R.id.ll_cm_title_background);
		llMain.setBackgroundResource(resId);
	}

	/**
	 * 상단 타이틀바 백그라운드 색상 설정.
	 * 
	 * @param activity
	 * @param colorId
	 */
	public static void setTitleBackgroundColor(final Activity activity, final int colorId) {
		LinearLayout llMain = (LinearLayout) activity.findViewById(R.id.ll_cm_title_background);

		llMain.setBackgroundColor(activity.getResources().getColor(colorId));
	}

	/**
	 * 상단 Left 버튼변경
	 * 
	 * @param activity
	 * @param lBtnResource
	 */
	public static void setTitleLeftBtnImageChange(final Activity activity, final int lBtnResource) {
		ImageView ivIconLeft = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_left_icon);
		ivIconLeft.setVisibility(View.VISIBLE);
		if (lBtnResource != -1 && ivIconLeft != null) {
			ivIconLeft.setImageResource(lBtnResource);
		}
	}

	/**
	 * 상단 Left 버튼변경
	 * 
	 * @param activity
	 * @param lBtnResource
	 * @param isVisable
	 */
	public static void setTitleLeftBtnImageChange(final Activity activity, final int lBtnResource, final boolean isVisable) {
		ImageView ivIconLeft = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_left_icon);
		ivIconLeft.setVisibility(isVisable ? View.VISIBLE : View.INVISIBLE);
		if (lBtnResource != -1 && ivIconLeft != null) {
			ivIconLeft.setImageResource(lBtnResource);
		}
	}

	/**
	 * 상단 Right 버튼변경
	 * 
	 * @param activity
	 * @param rBtnResource1
	 * @param isVisable
	 */
	public static void setTitleRight1BtnImageChange(final Activity activity, final int rBtnResource1, final boolean isVisable) {
		ImageView ivIconRight1 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_1);
		ivIconRight1.setVisibility(isVisable ? View.VISIBLE : View.INVISIBLE);
		if (rBtnResource1 != -1 && ivIconRight1 != null) {
			ivIconRight1.setImageResource(rBtnResource1);
		}
	}

	/**
	 * 상단 Right 버튼변경
	 * 
	 * @param activity
	 * @param rBtnResource2
	 * @param isVisable
	 */
	public static void setTitleRight2BtnImageChange(final Activity activity, final int rBtnResource2, final boolean isVisable) {
		ImageView ivIconRight2 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_2);
		ivIconRight2.setVisibility(isVisable ? View.VISIBLE : View.INVISIBLE);
		if (rBtnResource2 != -1 && ivIconRight2 != null) {
			ivIconRight2.setImageResource(rBtnResource2);
		}
	}

	/**
	 * 타이틀 명을 세팅한다.
	 * 
	 * @param activity
	 * @param txTitleId
	 * @param title
	 */
	public static void setTitleName(final Activity activity, final int txTitleId, final String title) {
		TextView txTitle = (TextView) activity.findViewById(txTitleId);
		txTitle.setText(title);
	}

	/**
	 * 타이틀 명을 세팅한다.
	 * 
	 * @param activity
	 * @param txTitleId
	 * @param title
	 * @param onClick
	 *            : View.OnClickListener
	 */
	public static void setTitleName(final Activity activity, final int txTitleId, final String title, final OnClickListener onClick) {
		TextView txTitle = (TextView) activity.findViewById(txTitleId);
		txTitle.setText(title);
		txTitle.setOnClickListener(onClick);

	}

	/**
	 * 타이틀 명을 세팅한다.
	 * 
	 * @param activity
	 * @param txTitleId
	 * @param title
	 */
	public static void setTitleImage(final Activity activity, final int txTitleId, final String title) {
		TextView txTitle = (TextView) activity.findViewById(txTitleId);
		txTitle.setText(title);
	}

	/**
	 * 백버튼 없는 상단바를 만들때 사용 즉 다른곳에 이동할 수 없는 메인 Activity - 상단 타이틀을 세팅하기위해 타이틀(title)
	 * 배경인 RelativeLayout 최상위, 왼쪽 버튼 RelativeLayout, 왼쪽 버튼 ImageView, 오른쪽
	 * 버튼 LinearLayout, 오른쪽 버튼 ImageView, 상단 타이틀 Text View를 인자값으로 받아 배경, 왼쪽 버튼 이미지 및 visibility, 오른쪽
	 * 버튼 활성화 visibility, 타이틀 이름 등의 Layout을 Manager할수 있도록 기능을 제공한다.
	 * 
	 * @param activity
	 *            : Activity
	 * @param layoutId
	 *            : Layout ID
	 * @param lBtnId
	 *            : 왼쪽 버튼 RelativeLayout
	 * @param lBtnVisibility
	 *            : 왼쪽 버튼 visibility
	 * @param lBtnResource
	 *            : 왼쪽 버튼 이미지 resolver
	 * @param rBtnId1
	 *            : 오른쪽 버튼 LinearLayout
	 * @param rBtnVisibility1
	 *            : 오른쪽 1번 버튼 visibility
	 * @param rBtnResource1
	 *            : 오른쪽 1번 버튼 이미지 resolver
	 * @param txTitleId
	 *            : 타이틀 TextView ID
	 * @param title
	 *            : 타이틀 이름
	 * @param onClick
	 *            : View.OnClickListener
	 */
	public static void setMainTitleBar(final Activity activity, final int layoutId, final int lBtnId, final boolean lBtnVisibility, final int lBtnResource,
			final int rBtnId1, final boolean rBtnVisibility1, final int rBtnResource1, final int txTitleId, final String title, final OnClickListener onClick) {
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutId);
		TextView txTitle = (TextView) activity.findViewById(txTitleId);

		RelativeLayout rlLeft = (RelativeLayout) activity.findViewById(lBtnId);
		ImageView ivIconLeft = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_left_icon);
		RelativeLayout rlLeftCount = (RelativeLayout) activity.findViewById(R.id.rl_cm_title_bar_left_count);
		View vLeftTemp = (View) activity.findViewById(R.id.v_cm_title_temp);

		LinearLayout llRight1 = (LinearLayout) activity.findViewById(rBtnId1);
		ImageView ivIconRight1 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_1);

		vLeftTemp.setVisibility(lBtnVisibility ? View.VISIBLE : View.GONE);
		rlLeft.setVisibility(lBtnVisibility ? View.VISIBLE : View.GONE);
		llRight1.setVisibility(rBtnVisibility1 ? View.VISIBLE : View.INVISIBLE);
		txTitle.setText(title);

		if (lBtnVisibility) {
			if (lBtnResource != -1 && ivIconLeft != null) {
				ivIconLeft.setImageResource(lBtnResource);
			}
			rlLeft.setOnClickListener(onClick);
		}

		if (rBtnVisibility1) {
			if (rBtnResource1 != -1 && ivIconRight1 != null) {
				ivIconRight1.setImageResource(rBtnResource1);
			}
			llRight1.setOnClickListener(onClick);
		}

		if (rlLeftCount != null)
			rlLeftCount.setVisibility(View.GONE);
	}

	/**
	 * 왼쪽 카운트 세팅.
	 * 
	 * @param activity
	 * @param leftCount
	 */
	public static void setMainTitleLeftCountChange(final Activity activity, final int leftCount) {
		RelativeLayout rlLeftCount = (RelativeLayout) activity.findViewById(R.id.rl_cm_title_bar_left_count);
		TextView tvLeftCount = (TextView) activity.findViewById(R.id.tv_cm_title_bar_left_count);

		if (leftCount > 0 && rlLeftCount != null && tvLeftCount != null) {
			tvLeftCount.setText(String.valueOf(leftCount));
			rlLeftCount.setVisibility(View.VISIBLE);
		} else {
			if (tvLeftCount != null) {
				tvLeftCount.setText("");
			}
			if (rlLeftCount != null) {
				rlLeftCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * TitleBar Activity OnClickListener
	 * 
	 * @param activity
	 * @param onClick
	 */
	public static void setMainTitleClickListener(final Activity activity, final OnClickListener onClick) {
		RelativeLayout rlLeft = (RelativeLayout) activity.findViewById(R.id.rl_cm_title_bar_left);
		LinearLayout llRight1 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_1);
		LinearLayout llRight2 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_2);
		TextView txTitle = (TextView) activity.findViewById(R.id.tv_cm_title_bar_title);

		if (rlLeft.getVisibility() == View.VISIBLE) {
			rlLeft.setOnClickListener(onClick);
		}

		if (llRight1.getVisibility() == View.VISIBLE) {
			llRight1.setOnClickListener(onClick);
		}

		if (llRight2.getVisibility() == View.VISIBLE) {
			llRight2.setOnClickListener(onClick);
		}

		if (txTitle.getVisibility() == View.VISIBLE) {
			txTitle.setOnClickListener(onClick);
		}
	}

	/**
	 * 상단타이틀을 세팅하기위해 타이틀(title) 배경인 LinearLayout 최상위, 왼쪽 버튼 RelativeLayout,
	 * 왼쪽 버튼 ImageView, 오른쪽 1버튼 LinearLayout, 오른쪽 1버튼 ImageView, 오른쪽 2버튼
	 * LinearLayout, 오른쪽 2버튼 ImageView, 상단 타이틀 Text View를 인자값으로 받아 배경, 왼쪽 버튼
	 * 이미지 및 visibility, 오른쪽 버튼 활성화 visibility, 타이틀 이름 등의 Layout을
	 * Manager할수 있도록 기능을 제공한다.
	 * 
	 * @param activity
	 * @param layoutId
	 * @param isDial
	 *            : DialTitle 선택
	 * @param rBtnVisibility1
	 *            : 오른쪽 1번 버튼 visibility
	 * @param rBtnResource1
	 *            : 오른쪽 1번 버튼 이미지
	 * @param rBtnVisibility2
	 *            : 오른쪽 2번 버튼 visibility
	 * @param rBtnResource2
	 *            : 오른쪽 2번 버튼 이미지
	 * @param title
	 *            : 타이틀 이름
	 * @param onClick
	 */
	public static void setMainFragmentTitleBar(final Activity activity, final int layoutId, final boolean isDial, final boolean rBtnVisibility1, final int rBtnResource1,
			final boolean rBtnVisibility2, final int rBtnResource2, final String title, final OnClickListener onClick) {
		LinearLayout llCmTitle = (LinearLayout) activity.findViewById(R.id.ll_cm_title_background);
		TextView txTitle;
		LinearLayout llRight1;
		ImageView ivIconRight1;
		LinearLayout llRight2;
		ImageView ivIconRight2;

		LinearLayout llRight3;
		ImageView ivIconRight3;

		llRight3 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_3);
		ivIconRight3 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_3);

		LinearLayout llDialTitle = (LinearLayout) activity.findViewById(R.id.ll_dial_title_background);

		RelativeLayout rlLeft = (RelativeLayout) activity.findViewById(R.id.rl_dial_title_bar_left); // 다이얼패드
																										// 왼쪽
																										// 버튼
		ImageView ivDialLeftIcon = (ImageView) activity.findViewById(R.id.iv_dial_title_bar_left_icon);

		LinearLayout llRight = (LinearLayout) activity.findViewById(R.id.ll_dial_title_bar_right);
		ImageView ivDialRightIcon = (ImageView) activity.findViewById(R.id.iv_dial_title_bar_right_icon);

		// 이벤트 리스너 등록.
		llRight3.setOnClickListener(onClick);
		rlLeft.setOnClickListener(onClick);
		llRight.setOnClickListener(onClick);

		llDialTitle.setVisibility(View.VISIBLE);
		llCmTitle.setVisibility(View.GONE);

		if (!isDial) {
			llDialTitle.setVisibility(View.GONE);
			llCmTitle.setVisibility(View.VISIBLE);

			txTitle = (TextView) activity.findViewById(R.id.tv_cm_title_bar_title);
			llRight1 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_1);
			ivIconRight1 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_1);
			llRight2 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_2);
			ivIconRight2 = (ImageView) activity.findViewById(R.id.iv_cm_title_bar_right_icon_2);

			llRight1.setVisibility(rBtnVisibility1 ? View.VISIBLE : View.INVISIBLE);
			txTitle.setText(title);

			if (rBtnVisibility1) {
				if (rBtnResource1 != -1 && ivIconRight1 != null) {
					ivIconRight1.setImageResource(rBtnResource1);
				}
				llRight1.setOnClickListener(onClick);
			}

			llRight2.setVisibility(rBtnVisibility2 ? View.VISIBLE : View.INVISIBLE);
			if (rBtnVisibility2) {
				if (rBtnResource2 != -1 && ivIconRight2 != null) {
					ivIconRight2.setImageResource(rBtnResource2);
				}
				llRight2.setOnClickListener(onClick);
			}
		}
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param context
	 * @param content
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 */
	public static void showDefaultDialog(Context context, String content, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key) {
		DialogDefault dialog = new DialogDefault(context, key);
		dialog.setText(content, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		dialog.setAutoCancel(isAutoCancel);
		try {
			dialog.show();
		} catch (BadTokenException e) {
		}
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param activity
	 * @param content
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 */
	public static DialogDefault showDefaultDialog(BaseFragmentActivity activity, String content, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key) {
		DialogDefault dialog = new DialogDefault(activity, key);
		dialog.setText(content, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		dialog.setAutoCancel(isAutoCancel);
		if (activity.isForeGround) {
			try {
				dialog.show();
			} catch (BadTokenException e) {
			}
		}

		return dialog;
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param context
	 * @param content
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 * @param onCancel
	 */
	public static void showDefaultDialog(Context context, String content, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key, DialogInterface.OnCancelListener onCancel) {
		DialogDefault dialog = new DialogDefault(context, key);
		dialog.setText(content, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		if (onCancel != null) {
			dialog.setOnCancelListener(onCancel);
		}
		dialog.setAutoCancel(isAutoCancel);
		try {
			dialog.show();
		} catch (BadTokenException e) {
		}
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param activity
	 * @param content
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 * @param onCancel
	 */
	public static void showDefaultDialog(BaseFragmentActivity activity, String content, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key, DialogInterface.OnCancelListener onCancel) {
		DialogDefault dialog = new DialogDefault(activity, key);
		dialog.setText(content, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		if (onCancel != null) {
			dialog.setOnCancelListener(onCancel);
		}
		dialog.setAutoCancel(isAutoCancel);
		if (activity.isForeGround) {
			try {
				dialog.show();
			} catch (BadTokenException e) {
			}
		}
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param context
	 * @param sp
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 */
	public static void showDefaultDialog(Context context, SpannableStringBuilder sp, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key) {
		DialogDefault dialog = new DialogDefault(context, key);
		dialog.setText(sp, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		dialog.setAutoCancel(isAutoCancel);
		try {
			dialog.show();
		} catch (BadTokenException e) {
		}
	}

	/**
	 * Dialog를 출력한다. txtCancel이 있으면 취소 버튼도 추가한다.
	 * 
	 * @param context
	 * @param sp
	 * @param txtConfirm
	 * @param txtCancel
	 * @param isAutoCancel
	 * @param onDefaultDialogListener
	 * @param key
	 */
	public static void showDefaultDialog(Context context, Spanned sp, String txtConfirm, String txtCancel, boolean isAutoCancel,
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener, Object key) {
		DialogDefault dialog = new DialogDefault(context, key);
		dialog.setText(sp, txtConfirm);
		if (txtCancel != null) {
			dialog.setCancelButton(txtCancel);
		}
		if (onDefaultDialogListener != null) {
			dialog.setOnDefaultDialogListener(onDefaultDialogListener);
		}
		dialog.setAutoCancel(isAutoCancel);
		try {
			dialog.show();
		} catch (BadTokenException e) {
		}
	}

	/**
	 * Two button Selector 사용.
	 * 
	 * @param activity
	 * @param llSelector
	 * @param leftResource
	 *            : 왼쪽 이미지 리소스 (-1이면 숨김).
	 * @param rightResource
	 *            : 오른쪽 이미지 리소스 (-1이면 숨김).
	 * @param ivSelectorLeft
	 * @param tvSelectorText
	 */
	public static void settingSelectorButton(final Activity activity, LinearLayout llSelector, int leftResource, int rightResource, ImageView ivSelectorLeft,
			TextView tvSelectorText) {

		ImageView ivSelectorLeft1 = (ImageView) llSelector.findViewById(R.id.iv_common_selector_left);
		ImageView ivRight = (ImageView) llSelector.findViewById(R.id.iv_common_selector_right);
		TextView tvSelector = (TextView) llSelector.findViewById(R.id.tv_common_selector);

		if (leftResource == -1) {
			ivSelectorLeft1.setVisibility(View.GONE);
		} else {
			ivSelectorLeft1.setVisibility(View.VISIBLE);
			ivSelectorLeft1.setImageResource(leftResource);
		}

		if (rightResource == -1) {
			ivRight.setVisibility(View.GONE);
		} else {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(rightResource);
		}
	}

	/**
	 * 안드로이드 스테이터스 바(StatusBar)의 길이 반환.
	 * 
	 * @param activity
	 */
	public static int getStatusBarHeight(final Activity activity) {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void startChargeProcess(final Context context) {
		SharedPreferences spf = context.getSharedPreferences("TALK", Activity.MODE_PRIVATE);
		final SharedPreferences gSpf = context.getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE);
		final String authId = spf.getString("AUTH_ID", "");
		if (TextUtils.isEmpty(authId.trim())) {
			LayoutUtil.showDefaultDialog(context, context.getString(R.string.free_charge_reward_sign_up), context.getString(R.string.cm_ok_btn),
					context.getString(R.string.cm_later), true, new DialogDefault.OnDefaultDialogListener() {

						@Override
						public void onOk(Object key) {
							context.startActivity(new Intent(context, MyInfoLogInActivity.class));

						}

						@Override
						public void onCancel(Object key, boolean isAutoCancel) {
						}
					}, null);

		} else {
			// 페이지 이동.
			try {
				AES128 incoder = new AES128();
				String datetime = System.currentTimeMillis() + "";
				String url = "http://pay.chargeportal.example:8888/main.oto?view_id=charge";
				String userId = spf.getString("MY_PROFILE_MY_ID", null);
				String deviceId = DeviceInfoUtil.getDeviceId(context);
				String deviceModel = DeviceInfoUtil.getDeviceModel();
				String deviceOs = "AT0001";
				String key = incoder.Encrypt(String.format("%s%s%s%s%s", datetime, // 1.현재일시
						userId, // 2.아이디
						deviceId, // 3.DEVICE ID
						deviceModel, // 4.단말기명(모델명)
						deviceOs), // 5.운영체제
						"PLACEHOLDER_KEY_");
				String currencyId = gSpf.getString("CURRENT_EXCHANGE_ID", "USD"); // 현재 구매하려고 하는 단위.
				String recentlyCountry = "";
				String recently = gSpf.getString("RECENTLY_SELECT_COUNTRY", "");
				if (!TextUtils.isEmpty(recently)) {
					String[] recentlyArray = recently.split(",");
					for (String recentlyUniqueId : recentlyArray) {
						recentlyCountry += (recentlyUniqueId + "/");
					}
					recentlyCountry = recentlyCountry.substring(0, recentlyCountry.length() - 1);
				}

				// request 파라미터 데이터
				String postData = "user_id_inside=" + userId + "&device_id=" + deviceId + "&device_model=" + deviceModel + "&device_os=" + deviceOs + "&ltcd="
						+ DeviceInfoUtil.getLanguage(context) + "&datetime=" + datetime + "&key=" + key
						+ "&currency_id=" + currencyId + "&country_list=" + recentlyCountry + "&mac_addr="
						+ DeviceInfoUtil.getMacAddress(context) + "&cpu_serial=" + DeviceInfoUtil.getCPUSerialNumber()
						+ "&uuid=" + DeviceInfoUtil.getUUID(context) + "&android_id=" + DeviceInfoUtil.getAndroidId(context)
						+ "&push_key=" + DeviceInfoUtil.getPushToken(context) + "&reward_yn=Y"
						+ "&app_ver=" + DeviceInfoUtil.getAppVersion(context) + "&is_rooting=" + DeviceInfoUtil.getRooting(context);

				String gsCardNo = gSpf.getString("GS_CARD_NO", ""); // 카드번호
				String gsCardPwd = gSpf.getString("GS_CARD_PWD", ""); // 카드 비번
				String gsWebId = gSpf.getString("GS_WEB_ID", "");
				String gsWebPwd = gSpf.getString("GS_WEB_PWD", "");
				String gsCertifyType = gSpf.getString("GS_CERTIFY_TYPE", "");

				if (TextUtils.isEmpty(gsCardNo) && TextUtils.isEmpty(gsWebId)) {
					postData += "&" + "gs_certify_yn=N";
				} else {
					postData += "&" + "gs_certify_yn=Y" + "&" + "gs_certify_type=" + gsCertifyType + "&" + "gs_card_no=" + gsCardNo + "&" + "gs_card_pwd="
							+ gsCardPwd + "&" + "gs_web_id=" + gsWebId + "&" + "gs_web_pwd=" + gsWebPwd;
				}

				// url start
				Intent charge = new Intent(context, ChargeWebView.class);
				charge.putExtra("TITLE", context.getResources().getString(R.string.cm_buy_credit));
				charge.putExtra("URL", url);
				charge.putExtra("POST", postData);

				context.startActivity(charge);

			} catch (Exception e) {
			}
		}
	}

	public static void startShowHistory(final Context context) {
		SharedPreferences spf = context.getSharedPreferences("TALK", Activity.MODE_PRIVATE);
		SharedPreferences gSpf = context.getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE);
		// 페이지 이동.
		try {

			AES128 incoder = new AES128();
			String datetime = System.currentTimeMillis() + "";
			String url = "http://chargeportal.example:8888/main.oto?view_id=payhistory";
			String userId = spf.getString("MY_PROFILE_MY_ID", null);

			String deviceId = DeviceInfoUtil.getDeviceId(context);
			String deviceModel = DeviceInfoUtil.getDeviceModel();
			String deviceOs = "AT0001";

			String key = incoder.Encrypt(String.format("%s%s%s%s%s", datetime, // 1.현재일시
					userId, // 2.아이디
					deviceId, // 3.DEVICE ID
					deviceModel, // 4.단말기명(모델명)
					deviceOs), // 5.운영체제
					"PLACEHOLDER_KEY_");
			String currencyId = gSpf.getString("CURRENT_EXCHANGE_ID", "USD"); // 현재 구매하려고 하는 단위.

			// request 파라미터 데이터
			String postData = "user_id_inside=" + userId + "&device_id=" + deviceId + "&device_model=" + deviceModel + "&device_os=" + deviceOs + "&ltcd="
					+ DeviceInfoUtil.getLanguage(context) + "&datetime=" + datetime + "&key=" + key + "&currency_id=" + currencyId;

			// url start
			Intent charge = new Intent(context, CommonWebView.class);
			charge.putExtra("TITLE", context.getResources().getString(R.string.cm_dial_history));
			charge.putExtra("URL", url);
			charge.putExtra("POST", postData);

			context.startActivity(charge);

		} catch (Exception e) {

		}
	}

	/**
	 * Layout전환에 애니메이션을 적용한다.
	 * 
	 * @param context
	 * @param goneView
	 *            (없어질녀석)
	 * @param visableView
	 *            (보여지는녀석)
	 * @param isInvisable
	 *            : true면 INVISIBLE, false면 GONE 처리.
	 */
	public static void excuteChangeAnimation(Context context, View goneView, View visableView, boolean isInvisable) {

		if (goneView != null) {
			Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			if (isInvisable) {
				goneView.setVisibility(View.INVISIBLE);
			} else {
				goneView.setVisibility(View.GONE);
			}
			goneView.startAnimation(fadeOut);
		}

		if (visableView != null) {
			Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			visableView.setVisibility(View.VISIBLE);
			visableView.startAnimation(fadeIn);
		}
	}

	/**
	 * @param d
	 *            : alpha를 적용할 Drawable을 가진그릇.
	 * @param percent
	 *            : 0~255사이의 적용할 alpha값.
	 */
	public static void changeAlphaDrawable(Drawable d, int percent) {
		d.setAlpha(percent);
	}

	/**
	 * @param tv
	 * @param percent
	 *            : int값 0~255사이의 적용할 alpha값.
	 */
	public static void changeAlphaTextView(TextView tv, int percent) {
		tv.setTextColor(tv.getTextColors().withAlpha(percent));
	}

	/**
	 * 오른쪽 1번 버튼을 숨긴다.
	 * 
	 * @param activity
	 * @param isInvisible
	 *            : 오른쪽 1번 버튼 visibility (true:버튼위치유지+투명 false:완전없애기).
	 */
	public static void setInVisibliltyRight1Btn(final Activity activity, final boolean isInvisible) {
		LinearLayout llRight1 = (LinearLayout) activity.findViewById(R.id.ll_cm_title_bar_right_1);

		if (isInvisible) {
			llRight1.setVisibility(View.INVISIBLE);
		} else {
			llRight1.setVisibility(View.GONE);
		}
	}
}
