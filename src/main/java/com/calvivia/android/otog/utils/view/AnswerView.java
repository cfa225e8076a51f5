/*
 * Incoming-call control with two slide-to-act buttons, answer and reject. Each button's touch
 * listener records the touch-down point and plays a change animation on that button's base and
 * fill backgrounds. As the finger drags, the fill grows with the distance, clamped between
 * MIN_DISTANCE and MAX_DISTANCE. On release it fires onAnswer or onReject only if the finger
 * travelled at least MAX_DISTANCE. Both listeners share the start coordinates, and every release
 * or cancel hides and unscales the matching backgrounds. The slide hint animations start as soon
 * as the layout is inflated.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ViewUtil;

public class AnswerView extends LinearLayout {

    private Context mContext;
    /**
     * Shared by both buttons; overwritten on each ACTION_DOWN. The values are in the touched
     * button's own coordinates, because event.getX/getY are relative to the view receiving the
     * event.
     */
    private float voiceStartX = 0, voiceStartY = 0;
    /**
     * Pixel values read from dimen resources in initView: the drag where scaling starts and the
     * drag that triggers the action.
     */
    private int MIN_DISTANCE;
    private int MAX_DISTANCE;
    private Button btnAnswerButton = null;
    private ImageView ivAnswerBaseBg = null;
    private ImageView ivAnswerFillBg = null;

    private Button btnRejectButton = null;
    private ImageView ivRejectBaseBg = null;
    private ImageView ivRejectFillBg = null;
    private OnAnswerListener onAnswerListener;
    private ImageView ivAnswerSlide;
    private ImageView ivRejectSlide;

    public AnswerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void setOnAnswerListener(OnAnswerListener onAnswerListener) {
        this.onAnswerListener = onAnswerListener;

    }

    private void initView() {
        MIN_DISTANCE = getResources().getDimensionPixelOffset(R.dimen.mvoip_drag_min_distance);
        MAX_DISTANCE = getResources().getDimensionPixelOffset(R.dimen.mvoip_drag_distance);

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.common_answer_layout, this, true);
        btnAnswerButton = (Button) view.findViewById(R.id.btn_mvoip_answer_button);
        btnAnswerButton.setOnTouchListener(onTouchAnswer);
        ivAnswerBaseBg = (ImageView)view.findViewById(R.id.iv_mvoip_answer_base_bg);
        ivAnswerFillBg = (ImageView)view.findViewById(R.id.iv_mvoip_answer_fill_bg);
        
        btnRejectButton = (Button) view.findViewById(R.id.btn_mvoip_reject_button);
        btnRejectButton.setOnTouchListener(onTouchReject);
        ivRejectBaseBg = (ImageView)view.findViewById(R.id.iv_mvoip_reject_base_bg);
        ivRejectFillBg = (ImageView)view.findViewById(R.id.iv_mvoip_reject_fill_bg);
        
        ivAnswerSlide = (ImageView)view.findViewById(R.id.iv_mvoip_answer_slide);
        ivRejectSlide = (ImageView)view.findViewById(R.id.iv_mvoip_reject_slide);
        
        ivAnswerSlide.setBackgroundResource(R.anim.answer_slide_animation);
        // The background set from the animation resource is started directly, so the hint loops
        // from the moment the view is created.
        AnimationDrawable aniBg = (AnimationDrawable) ivAnswerSlide.getBackground();
        if (aniBg != null) {
            aniBg.start();
        }

        
        ivRejectSlide.setBackgroundResource(R.anim.reject_slide_animation);
        aniBg = (AnimationDrawable) ivRejectSlide.getBackground();
        if (aniBg != null) {
            aniBg.start();
        }
    }

    private OnTouchListener onTouchAnswer = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.btn_mvoip_answer_button) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceStartX = event.getX();
                    voiceStartY = event.getY();

                    // Both backgrounds get the change animation at touch-down; the release methods
                    // later hide them with GONE.
                    LayoutUtil.excuteChangeAnimation(mContext, null, ivAnswerBaseBg, false);
                    LayoutUtil.excuteChangeAnimation(mContext, null, ivAnswerFillBg, false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Distance as computed by ViewUtil between the down point and the current
                    // point, as an int in pixels.
                    int dis = ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY());
                    float scale = 1.0f;
                    // With MIN_DISTANCE 100 and MAX_DISTANCE 300, a drag of 50 gives 1.0, a drag
                    // of 200 gives 2.0, and any drag of 300 or more gives 3.0; at MIN_DISTANCE the
                    // scale is already 1.0, so growth is continuous.
                    if (dis < MIN_DISTANCE) {
                        scale = 1.0f;
                    } else if (dis >= MAX_DISTANCE) {
                        scale = (float) MAX_DISTANCE / (float) MIN_DISTANCE;
                    } else {
                        scale = (float) dis / (float) MIN_DISTANCE;
                    }

                    // setScaleX and setScaleY exist only from API 11, so older devices skip the
                    // growing effect.
                    if (Build.VERSION.SDK_INT >= 11) {
                        ivAnswerFillBg.setScaleX(scale);
                        ivAnswerFillBg.setScaleY(scale);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP measures the distance; ACTION_CANCEL always resets without a
                    // callback.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int dis = ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY());
                        if (dis >= MAX_DISTANCE) {
                            // The UI is reset before the callback, so a listener that changes the
                            // screen sees the button back in its idle state.
                            setAnswerUIRelease();
                            if (onAnswerListener != null)
                                onAnswerListener.onAnswer();
                        } else {
                            setAnswerUIRelease();
                        }
                    } else {
                        setAnswerUIRelease();
                    }
                }
            }
            // Returning true consumes every event, so the button's own onTouchEvent, and with it
            // normal click handling, never runs.
            return true;
        }
    };

    /**
     * Mirrors onTouchAnswer for the reject button and its backgrounds, ending in onReject.
     */
    private OnTouchListener onTouchReject = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.btn_mvoip_reject_button) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceStartX = event.getX();
                    voiceStartY = event.getY();
                    LayoutUtil.excuteChangeAnimation(mContext, null, ivRejectBaseBg, false);
                    LayoutUtil.excuteChangeAnimation(mContext, null, ivRejectFillBg, false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dis = ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY());
                    float scale = 1.0f;
                    if (dis < MIN_DISTANCE) {
                        scale = 1.0f;
                    } else if (dis >= MAX_DISTANCE) {
                        scale = (float) MAX_DISTANCE / (float) MIN_DISTANCE;
                    } else {
                        scale = (float) dis / (float) MIN_DISTANCE;
                    }

                    if (Build.VERSION.SDK_INT >= 11) {
                        ivRejectFillBg.setScaleX(scale);
                        ivRejectFillBg.setScaleY(scale);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int dis = ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY());
                        // The same MAX_DISTANCE threshold as answering applies; a shorter drag
                        // only resets the UI.
                        if (dis >= MAX_DISTANCE) {
                            setRejectUIRelease();
                            if (onAnswerListener != null)
                                onAnswerListener.onReject();
                        } else {
                            setRejectUIRelease();
                        }
                    } else {
                        setRejectUIRelease();
                    }
                }
            }
            return true;
        }
    };

    /**
     * Hides both backgrounds and restores scale 1.0 so the next drag starts from the idle size.
     */
    private void setAnswerUIRelease() {
        ivAnswerBaseBg.setVisibility(View.GONE);
        ivAnswerFillBg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 11) {
            ivAnswerFillBg.setScaleX(1.0f);
            ivAnswerFillBg.setScaleY(1.0f);
        }
    }
    
    private void setRejectUIRelease() {
        ivRejectBaseBg.setVisibility(View.GONE);
        ivRejectFillBg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 11) {
            ivRejectFillBg.setScaleX(1.0f);
            ivRejectFillBg.setScaleY(1.0f);
        }
    }

    /**
     * Callbacks come from the touch listeners, so they run on the UI thread that dispatches touch
     * events.
     */
    public static interface OnAnswerListener {
        public void onAnswer();

        public void onReject();
    }

}
