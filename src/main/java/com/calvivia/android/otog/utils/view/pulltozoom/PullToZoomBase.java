/*
 * Base layout for a pull-to-zoom view: it wraps a root view made by the subclass, detects when a
 * downward pull begins, and turns finger travel into a zoom value. onInterceptTouchEvent watches a
 * gesture until it moves past the touch slop, mostly vertically and downward, while
 * isReadyForPullStart holds, and then claims it. onTouchEvent then calls pullEvent on each move,
 * which hands pullHeaderToZoom a scaled value. On release it calls smoothScrollToTop and the end
 * callback. Both handlers share the motion coordinates and the dragging and zooming flags, and
 * they do nothing while zoom is disabled or the header is hidden.
 */
package com.calvivia.android.otog.utils.view.pulltozoom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calvivia.android.otog.R;

/**
 * 해당뷰를 담는 Base Layout
 *
 * @param <T>
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T> {
    /**
     * Default zoom 마찰력
     */
    private static final float FRICTION = 2.0f;
    /**
     * 화면 너비
     */
    protected int mScreenWidth;
    /**
     * 화면 높이
     */
    protected int mScreenHeight;
    /**
     * root view
     */
    protected T mRootView;
    /**
     * 줌뷰
     */
    protected View mZoomView;

    /**
     * 헤더뷰
     */
    protected View mHeaderView;

    protected OnHeaderScrollListener onHeaderScrollListener;

    /**
     * 스크롤 콜백이벤트
     */
    private OnPullZoomListener onPullZoomListener;
    /**
     * Zoom 가능여부
     */
    private boolean isZoomEnabled = true;
    /**
     * 줌시 리니어 여부 설정
     */
    private boolean isParallax = true;
    /**
     * Zoom 중
     */
    private boolean isZooming = false;
    /**
     * 헤더숨김 여부
     */
    private boolean isHideHeader = false;

    /**
     * 최초 터치한 지점 Y위치
     */
    private float mInitialMotionY;
    /**
     * In the intercept step this is updated only when a drag starts, so the slop check measures
     * from the down point. During the drag, onTouchEvent updates it on every move.
     */
    private float mLastMotionY;
    /**
     * 인터셉터 호출 좌표들
     */
    private float mInitialMotionX;
    /**
     * X values serve only to tell a mostly horizontal move, which never starts a drag, from a
     * vertical one.
     */
    private float mLastMotionX;
    /**
     * 인터셉터 Touch slop
     */
    private int mTouchSlop;
    /**
     * 인터셉트 이벤트시 드레깅 상태여부
     */
    private boolean mIsBeingDragged = false;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    /**
     * init calls createRootView from here. Subclass overrides therefore run before the subclass's
     * own field initializers and constructor body.
     */
    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 초기화
     */
    private void init(Context context, AttributeSet attrs) {

        setGravity(Gravity.CENTER);

        ViewConfiguration config = ViewConfiguration.get(context);
        // The distance in pixels a finger may move before the gesture counts as a drag.
        mTouchSlop = config.getScaledTouchSlop();

        // 저장된 화면 크기가 없으면 디스플레이에서 직접 구함
        SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
        int width = spf.getInt("DISPLAY_WIDTH", 0);
        int height = spf.getInt("DISPLAY_HEIGHT", 0);
        // Both stored values must be non-zero to be used. Otherwise the display is measured, which
        // casts the context to Activity, so this view then needs an Activity context.
        if (width != 0 && height != 0) {
            mScreenHeight = height;
            mScreenWidth = width;
        } else {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                    .getMetrics(localDisplayMetrics);
            mScreenHeight = localDisplayMetrics.heightPixels;
            mScreenWidth = localDisplayMetrics.widthPixels;
        }
        // Created before the attributes are read, so the root view already exists when
        // handleStyledAttributes runs.
        mRootView = createRootView(context, attrs);

        if (attrs != null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PullToZoomView);

            // PullToZoomView 속성 인덱스: 0 headerView, 2 zoomView, 3 isParallax
            int zoomViewResId = a.getResourceId(2, 0);
            // getResourceId returns 0 when the attribute is absent, so no zoom view is inflated
            // and mZoomView stays null.
            if (zoomViewResId > 0) {
                mZoomView = mLayoutInflater.inflate(zoomViewResId, null,
                        false);
            }

            int headerViewResId = a.getResourceId(0, 0);
            if (headerViewResId > 0) {
                mHeaderView = mLayoutInflater.inflate(headerViewResId, null,
                        false);
            }

            // Parallax defaults to on when the attribute is not set.
            isParallax = a.getBoolean(3, true);

            // Runs after the zoom and header views are inflated, so the subclass hook can use
            // them. The array is recycled right after it returns and must not be kept.
            handleStyledAttributes(a);
            a.recycle();
        }
        LinearLayout.LayoutParams localLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The root view fills this layout.
        addView(this.mRootView, localLayoutParams);
    }

    /**
     * 이벤트 세팅
     *
     * @param onPullZoomListener
     */
    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        this.onHeaderScrollListener = listener;
    }

    @Override
    public T getPullRootView() {
        return mRootView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isHideHeader() {
        return isHideHeader;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    public void setParallax(boolean mIsParallax) {
        this.isParallax = mIsParallax;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    public abstract void setZoomView(View zoomView);

    public abstract void setHeaderView(View headerView);

    @Override
    /**
     * 터치 이벤트 핸들문제 해결하기 위해서 해당 콜백 사용
     *
     * @return
     *
     * @param event 		the motion event being processed.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {


        // With zoom disabled or the header hidden, every event is left to the children.
        if (isPullToZoomEnabled() && !isHideHeader()) {
            final int action = event.getAction();

            // The end of a gesture clears the drag flag and lets the children handle the event.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                mIsBeingDragged = false;
                return false;
            }

            // Once dragging, every later event is claimed so that it reaches onTouchEvent instead
            // of the children.
            if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    if (isReadyForPullStart()) {
                        final float y = event.getY();
                        final float x = event.getX();
                        final float diff;
                        final float oppositeDiff;
                        diff = y - mLastMotionY;
                        oppositeDiff = x - mLastMotionX;
                        final float absDiff = Math.abs(diff);

                        // Example with a slop of 16: a move of 20 px down and 5 px sideways starts
                        // a drag. 20 px down and 30 px sideways does not, and neither does 20 px
                        // up, because diff must be at least 1.
                        if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
                            if (diff >= 1f && isReadyForPullStart()) {
                                mLastMotionY = y;
                                mLastMotionX = x;
                                mIsBeingDragged = true;
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {

                    // The start point is recorded only when the subclass is ready to pull;
                    // otherwise the earlier coordinates stay.
                    if (isReadyForPullStart()) {
                        mInitialMotionY = event.getY();
                        mLastMotionY = mInitialMotionY;
                        mInitialMotionX = event.getX();
                        mLastMotionX = mInitialMotionX;
                        mIsBeingDragged = false;
                    }
                    break;
                }
            }

            // Returning true takes the gesture from the children. Until a drag starts, they keep
            // receiving events.
            return mIsBeingDragged;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        if (isPullToZoomEnabled() && !isHideHeader()) {
            // A down touch that begins on a screen edge is ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }

            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE: {
                    if (mIsBeingDragged) {
                        // Only the last position changes during a drag. pullEvent measures from
                        // mInitialMotionY, so its value follows total travel.
                        mLastMotionY = event.getY();
                        mLastMotionX = event.getX();
                        pullEvent();
                        // Set on a drag move, which is what later lets the release trigger the
                        // scroll back and the end callback.
                        isZooming = true;
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    // Taking the down event here lets this view receive the rest of the gesture
                    // when no child consumed it.
                    if (isReadyForPullStart()) {
                        mInitialMotionY = event.getY();
                        mLastMotionY = mInitialMotionY;
                        mInitialMotionX = event.getX();
                        mLastMotionX = mInitialMotionX;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {

                    // A release after a drag is consumed even if no move arrived.
                    // smoothScrollToTop and onPullZoomEnd run only when a move has set the zooming
                    // flag.
                    if (mIsBeingDragged) {
                        mIsBeingDragged = false;

                        if (this.isZooming()) {
                            smoothScrollToTop();
                            if (this.onPullZoomListener != null) {
                                this.onPullZoomListener.onPullZoomEnd();
                            }
                            this.isZooming = false;
                            return true;
                        }
                        return true;
                    }
                    break;
                }

            }
        }

        return false;
    }

    /***
     * 스크롤 이벤트 발생시 호출 콜백
     */
    private void pullEvent() {
        final int newScrollValue;
        final float initialMotionValue, lastMotionValue;
        initialMotionValue = this.mInitialMotionY;
        lastMotionValue = this.mLastMotionY;
        // Upward travel is capped at 0, so the value is 0 or negative. Initial Y 100 and last Y
        // 300 give min(-200, 0) / 2 = -100; a last Y of 50 gives 0.
        newScrollValue = Math.round(Math.min((initialMotionValue - lastMotionValue), 0) / FRICTION);
        // The subclass applies the zoom before the listener receives the same value.
        this.pullHeaderToZoom(newScrollValue);

        if (this.onPullZoomListener != null) {
            this.onPullZoomListener.onPullZooming(newScrollValue);
        }

    }

    /**
     * 헤더영역이 몇 % 올려졌는지 체크
     *
     * @param newScrollValue
     * @param headerHeight
     * @return
     */
    protected int calulateViewAlpha(float newScrollValue, int headerHeight) {
        // Example: 50 over a header of 200 gives 255 * 50 / 200 = 63.75, truncated to 63. Larger
        // values clamp to 255 and negatives to 0. A header height of 0 gives 255 for a positive
        // value and 0 otherwise.
        int result = (int) (255.0f * newScrollValue / headerHeight);
        if (result > 255) {
            result = 255;
        } else if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Root view 서브클래스 생성 override 해서 사용하는 부분.
     *
     * @param context
     * @param attrs
     * @return
     */
    protected abstract T createRootView(Context context, AttributeSet attrs);

    /**
     * 당기고 확대수 있는지 여부
     *
     * @return
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 이벤트 발생부분에서 호출하는 콜백<br>
     * 이벤트가 발생 되면서 핸들액션을 여기서 처리<br>
     * 핸들액션
     * <ul>
     * <li>줌뷰 확대
     * </ul>
     *
     * @param newScrollValue
     */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /**
     * 스무스 스크롤링해서 최초 화면에 있었던 상태로 돌려놔야함. 콜백
     */
    protected abstract void smoothScrollToTop();

    /**
     * 스크롤 이벤트 마스터
     */
    public interface OnPullZoomListener {

        /**
         * Receives each value pullEvent computes, which is always 0 or negative.
         */
        public void onPullZooming(int newScrollValue);

        /**
         * Called once per release that follows zooming, right after smoothScrollToTop.
         */
        void onPullZoomEnd();
    }

    /**
     * Nothing in this class calls it.
     */
    public interface OnHeaderScrollListener {

        /**
         * 헤더뷰가 초기상태에서 변경되었을때 얼마만큼 위로 당겨 졌는지 체크
         *
         * @param scrollValue
         */
        void onHeaderViewScroll(int scrollValue);
    }
}
