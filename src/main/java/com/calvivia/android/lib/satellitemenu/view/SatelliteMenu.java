/*
 * A FrameLayout holding a main button and, beneath it in z-order, one ImageView per added item. A
 * tap on the main button calls toggle, which opens or closes every item with one shared animation.
 * layoutItems puts each item on an arc around the main button's center through getAngle, getDeltaX
 * and getDeltaY, and createItemAnimation uses the same deltas so items fly out from that center
 * and back to it. rotated holds the open state, and animating blocks taps until animationDone,
 * posted expandDuration ms after each start, clears it and hides the items after a close.
 */
package com.calvivia.android.lib.satellitemenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvivia.android.lib.ovsatellitemenu.R;
import com.calvivia.android.lib.satellitemenuitem.SatelliteMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fan-out button: the main button sits at the bottom left; a tap opens its items on an arc
 * (from straight up to the right by default) and a second tap closes them. A tapped item's id
 * goes to the {@link SateliteClickedListener}.
 */
public class SatelliteMenu extends FrameLayout {

	/**
	 * Receives the id of the tapped item, after the close animation has already started when
	 * closeItemsOnClick is on.
	 */
	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	/**
	 * Default milliseconds for each item's fly animation and for the delay before animationDone
	 * runs; the expandDuration attribute overrides it.
	 */
	private static final int DEFAULT_DURATION = 400;
	/**
	 * Default angle in degrees that the fan covers from its first item to its last, starting
	 * straight up and turning toward the right.
	 */
	private static final float DEFAULT_SPACING_DEGREE = 90f;

	private ImageView imgMain;
	/**
	 * menuItems and itemViews grow together in addItems, so index i of one list matches index i of
	 * the other.
	 */
	private final List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
	private final List<ImageView> itemViews = new ArrayList<ImageView>();
	private SateliteClickedListener itemClickedListener;

	private int expandDuration = DEFAULT_DURATION;
	private boolean closeItemsOnClick = true;
	private float totalSpacingDegree = DEFAULT_SPACING_DEGREE;
	private int satelliteDistance;
	private int buttonSize;
	private int iconSize;
	/**
	 * Set at the start of open and cleared by close, before either animation runs; toggle,
	 * onItemClick, isShowing and animationDone all read it as the open state.
	 */
	private boolean rotated = false;
	/**
	 * Set while item animations run and cleared by animationDone; toggle and onItemClick drop taps
	 * while it is set.
	 */
	private boolean animating = false;

	public SatelliteMenu(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Defaults come from dimension resources, then XML attributes may override the duration,
	 * close-on-click, spacing, distance and main image. buttonSize and iconSize change only
	 * through their setters, and with no attrs, as from the one-argument constructor, every
	 * default stays.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		satelliteDistance = getResources().getDimensionPixelSize(R.dimen.item_distance_normal);
		buttonSize = getResources().getDimensionPixelSize(R.dimen.button_size_medium);
		iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_large);
		int mainImageRes = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SatelliteMenu, defStyle, 0);
			expandDuration = a.getInt(R.styleable.SatelliteMenu_expandDuration, DEFAULT_DURATION);
			closeItemsOnClick = a.getBoolean(R.styleable.SatelliteMenu_closeOnClick, true);
			totalSpacingDegree = a.getFloat(R.styleable.SatelliteMenu_totalSpacingDegree, DEFAULT_SPACING_DEGREE);
			satelliteDistance = a.getDimensionPixelSize(R.styleable.SatelliteMenu_satelliteDistance, satelliteDistance);
			mainImageRes = a.getResourceId(R.styleable.SatelliteMenu_mainImage, 0);
			a.recycle();
		}
		// Items are measured even while hidden, so the menu keeps room for the open fan.
		setMeasureAllChildren(true);

		// Inflated with this as parent only to get layout params, then added first; addItems
		// inserts each item before the last child, so this layout stays last and drawn above every
		// item.
		View mainLayout = LayoutInflater.from(context).inflate(R.layout.sat_main, this, false);
		addView(mainLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		imgMain = (ImageView) mainLayout.findViewById(R.id.sat_main);
		if (mainImageRes != 0) {
			imgMain.setImageResource(mainImageRes);
		}
		imgMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * A tap during an animation is dropped, so a new open or close cannot start while the previous
	 * one is still running.
	 */
	private void toggle() {
		if (animating) {
			return;
		}
		if (rotated) {
			close();
		} else {
			open();
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener itemClickedListener) {
		this.itemClickedListener = itemClickedListener;
	}

	/** Main button size in pixels. */
	public void setButtonSize(int size) {
		// Resizing the button moves the center that items are placed around, so layoutItems runs
		// again with the new offset.
		buttonSize = size;
		ViewGroup.LayoutParams lp = imgMain.getLayoutParams();
		lp.width = size;
		lp.height = size;
		imgMain.setLayoutParams(lp);
		layoutItems();
	}

	/** Item size in pixels. */
	public void setIconSize(int size) {
		iconSize = size;
		layoutItems();
	}

	public void setMainImage(int imageResource, int backgroundResource) {
		imgMain.setImageResource(imageResource);
		imgMain.setBackgroundResource(backgroundResource);
	}

	/**
	 * Each item gets a hidden view with its icon and background set only for nonzero resource ids.
	 * A second call appends, and layoutItems then spreads old and new items across the arc
	 * together.
	 */
	public void addItems(List<SatelliteMenuItem> items) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final SatelliteMenuItem item : items) {
			ImageView itemView = (ImageView) inflater.inflate(R.layout.sat_item_cr, this, false);
			if (item.getImgResourceId() != 0) {
				itemView.setImageResource(item.getImgResourceId());
			}
			if (item.getBgResourceId() != 0) {
				itemView.setBackgroundResource(item.getBgResourceId());
			}
			itemView.setVisibility(View.GONE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v, item);
				}
			});
			menuItems.add(item);
			itemViews.add(itemView);
			// Items go below the main button so it stays on top while they fly in and out.
			addView(itemView, getChildCount() - 1);
		}
		layoutItems();
	}

	/**
	 * The click animation plays on the tapped view, the menu closes when closeItemsOnClick is set,
	 * and the listener, if any, gets the item's id last.
	 */
	private void onItemClick(View v, SatelliteMenuItem item) {
		if (animating || !rotated) {
			return;
		}
		Animation click = AnimationUtils.loadAnimation(getContext(), R.anim.sat_item_anim_click);
		click.setInterpolator(AnimationUtils.loadInterpolator(getContext(), R.anim.sat_item_click_interpolator));
		v.startAnimation(click);
		if (closeItemsOnClick) {
			close();
		}
		if (itemClickedListener != null) {
			itemClickedListener.eventOccured(item.getId());
		}
	}

	// Places item i at its final spot on the arc, measured from the main button's center.
	private void layoutItems() {
		int count = itemViews.size();
		for (int i = 0; i < count; i++) {
			ImageView itemView = itemViews.get(i);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.LEFT);
			// Centers the icon over the button: a 60 px button and a 40 px icon give an offset of
			// 10, so a zero delta lines up both centers.
			int offset = (buttonSize - iconSize) / 2;
			// Margins are clamped at zero, so an arc point left of or below the menu's corner is
			// pinned to that edge.
			lp.leftMargin = Math.max(0, offset + getDeltaX(i, count));
			lp.bottomMargin = Math.max(0, offset + getDeltaY(i, count));
			itemView.setLayoutParams(lp);
		}
	}

	private double getAngle(int index, int count) {
		// Spreads count items evenly from 90 degrees downward. With 3 items and 90 degrees,
		// indexes 0, 1 and 2 get 90, 45 and 0, that is up, diagonal and right; a single item stays
		// at 90 with no division by zero.
		double degree = 90 - (count > 1 ? index * totalSpacingDegree / (count - 1) : 0);
		return Math.toRadians(degree);
	}

	private int getDeltaX(int index, int count) {
		// With satelliteDistance 100 at 45 degrees, cos gives 70.7, rounded to 71 px to the right;
		// getDeltaY gives the same 71 px upward.
		return (int) Math.round(satelliteDistance * Math.cos(getAngle(index, count)));
	}

	private int getDeltaY(int index, int count) {
		return (int) Math.round(satelliteDistance * Math.sin(getAngle(index, count)));
	}

	private void open() {
		rotated = true;
		animateItems(R.anim.sat_main_rotate_left, true);
	}

	/** Closes the opened items; does nothing when closed. */
	public void close() {
		if (!rotated) {
			return;
		}
		rotated = false;
		animateItems(R.anim.sat_main_rotate_right, false);
	}

	/** Turns the main button and sends the items out (open) or back in. */
	private void animateItems(int mainAnim, boolean open) {
		// Items are made visible only when opening; a closing item must stay shown until
		// animationDone hides it.
		imgMain.startAnimation(AnimationUtils.loadAnimation(getContext(), mainAnim));
		int count = itemViews.size();
		for (int i = 0; i < count; i++) {
			ImageView itemView = itemViews.get(i);
			if (open) itemView.setVisibility(View.VISIBLE);
			itemView.startAnimation(createItemAnimation(i, count, open));
		}
		// With no items nothing is posted and animating stays false. A pending animationDone is
		// removed first, so only the latest start's timer clears the flag.
		if (count > 0) {
			animating = true;
			removeCallbacks(animationDone);
			postDelayed(animationDone, expandDuration);
		}
	}

	public boolean isShowing() {
		return rotated;
	}

	/**
	 * After a close it clears each item's kept end state and sets the item GONE; after an open the
	 * items stay visible where layoutItems put them.
	 */
	private final Runnable animationDone = new Runnable() {
		@Override
		public void run() {
			animating = false;
			if (!rotated) {
				for (ImageView itemView : itemViews) {
					itemView.clearAnimation();
					itemView.setVisibility(View.GONE);
				}
			}
		}
	};

	// Flies an item out from (or back into) the main button.
	private Animation createItemAnimation(int index, int count, boolean out) {
		// Items are animated relative to their laid-out spot, so the offset points back to the
		// button: x is negated, while y keeps its sign because screen y grows downward.
		float dx = -getDeltaX(index, count);
		float dy = getDeltaY(index, count);
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation translate = out ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
		set.addAnimation(translate);
		AlphaAnimation alpha = out ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		set.addAnimation(alpha);
		set.setDuration(expandDuration);
		set.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
				out ? R.anim.sat_item_overshoot_interpolator : R.anim.sat_item_anticipate_interpolator));
		// A closing item keeps its end state, transparent over the main button, until
		// animationDone hides it; without this it would snap back onto the arc when the animation
		// ends.
		set.setFillAfter(!out);
		return set;
	}
}
