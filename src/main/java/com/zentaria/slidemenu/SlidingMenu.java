/*
 * Two full-size frames stacked in a FrameLayout: behind holds the menu and above holds the
 * content. Showing the menu makes behind visible and shifts above right by the menu width through
 * translationX, and a tap on the shifted content shifts it back. applyState is the single place
 * that turns menuShowing into visibility and translation, and it runs again after each layout so a
 * new width moves the content to match. The shadow is painted in dispatchDraw just left of the
 * content's edge.
 */
package com.zentaria.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side drawer with the SlidingMenu calls HomeActivity makes. The activity's content lies above the
 * menu; opening the drawer moves the content right by the menu's width, at once, without
 * animation. The menu is always on the left. While it shows, a tap on the uncovered content closes
 * it.
 */
public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	/** Holds the menu view. */
	private FrameLayout behind;
	/** Holds the activity's content view. */
	private FrameLayout above;
	/**
	 * Starts false and is changed only by showContent and showMenu.
	 */
	private boolean menuShowing;
	/** Width of the content left visible while the menu shows: the menu is as wide as the rest. */
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private OnOpenListener onOpenListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden until the menu opens, so it neither draws nor takes touches under the content.
		behind.setVisibility(INVISIBLE);
	}

	/** Only the left mode (0) exists, so the mode is not kept. */
	public void setMode(int mode) {
	}

	/** The drawer is not dragged open, so the touch mode is not kept. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** The drawer opens at once, fully shown, so there is no fade to draw. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** The drawer opens at once, fully shown, so there is no fade to draw. */
	public void setFadeDegree(float degree) {
	}

	/** Sets the menu's width, as the offset that leaves the rest of the screen width. */
	public void setBehindWidth(int width) {
		// Example: a 1080 px screen and a width of 800 give an offset of 280, leaving 280 px of
		// content visible.
		behindOffset = getResources().getDisplayMetrics().widthPixels - width;
		requestLayout();
	}

	/**
	 * Puts the drawer between the activity and its content view. Only slideStyle 1 (the content
	 * slides, the title bar does not) is used, so that is what is done.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Must run after setContentView, since the first child of android.R.id.content is taken as
		// the content to wrap.
		ViewGroup contentParent = activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The drawer takes the content's place, so the activity's own views now sit inside above.
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** There is no animation, so animate changes nothing. */
	public void toggle(boolean animate) {
		toggle();
	}

	public void showContent() {
		menuShowing = false;
		applyState();
	}

	/**
	 * The listener runs after the state is applied, so it already sees isMenuShowing as true.
	 */
	private void showMenu() {
		menuShowing = true;
		applyState();
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
	}

	private int getMenuWidth() {
		// Example: a width of 1080 and an offset of 280 give 800. An offset larger than the width
		// gives 0, so the content never moves left.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void applyState() {
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		// Translation moves only where above is drawn and touched, not its layout, so the content
		// keeps its full size while shifted.
		above.setTranslationX(menuShowing ? getMenuWidth() : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sized on each measure so offset changes take effect then. behind starts at left 0, so
		// the menu fills the strip the shifted content leaves.
		behind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applied after every layout because getWidth is only known then; an earlier call would
		// have used 0 and not moved the content.
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's left edge, over the menu.
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int edge = (int) above.getTranslationX();
			// Example: content shifted 800 px with a 20 px shadow paints the shadow from x 780 to
			// 800.
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu shows, the visible strip of content only closes it.
		if (menuShowing && ev.getX() >= above.getTranslationX()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing) {
			// Only the release closes the menu; every event is consumed while it is open, so the
			// content underneath gets none of them.
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() >= above.getTranslationX()) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
