/*
 * Zooms and pans an image with two matrices. baseMatrix fits the drawable to the view and is
 * rebuilt when the bitmap or frame changes; suppMatrix collects pinch scaling and drags. Every
 * change goes through checkAndDisplayMatrix, which combines the two, shifts suppMatrix so the
 * picture stays centred or covers the view, and sets the result as the image matrix. onTouchEvent
 * feeds the scale detector first, then drags by the movement of the fingers' centre.
 */
package com.zentaria.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the gallery pages. The picture is fitted to the view, two fingers zoom it between
 * 1x and MAX_SCALE, and a zoomed picture can be dragged. While zoomed the pager does not page;
 * zoom back out to swipe to the next picture.
 */
public class PhotoView extends ImageView {

	/**
	 * Upper limit for suppMatrix's scale; 1x is the fitted size from baseMatrix.
	 */
	private static final float MAX_SCALE = 3.0f;

	// fits the picture into the view
	private final Matrix baseMatrix = new Matrix();
	// the user's zoom and drag
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused for every layout and touch event, so no new matrix or rectangle is allocated each
	 * time.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();

	private ScaleGestureDetector scaleDetector;
	/**
	 * Centre of the fingers at the previous event, used for drag deltas.
	 */
	private float lastX;
	private float lastY;

	public PhotoView(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamping keeps scale × factor between 1 and MAX_SCALE; e.g. at 2.5x a factor of
				// 1.4 becomes 3.0 / 2.5 = 1.2.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1.0f) {
					factor = 1.0f / scale;
				}
				// Scaling about the focus point keeps the spot between the fingers in place.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new picture always starts unzoomed.
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// The fit is rebuilt only when the frame actually changed.
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// postScale always uses equal factors and no rotation, so MSCALE_X equals the Y scale.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		baseMatrix.reset();
		// Before layout the width and height are 0, so the base stays the identity until setFrame
		// runs this again.
		if (d != null && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the picture; e.g. 1000×500 in a 500×500
			// view scales by 0.5 and moves down by (500 − 250) / 2 = 125.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * Keeps the picture centred when it is smaller than the view, and its edges on or beyond the
	 * view's edges when it is larger, then draws it.
	 */
	private void checkAndDisplayMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// mapRect gives where the drawable's edges land in view coordinates.
			drawMatrix.mapRect(displayRect);
			float dx = offset(displayRect.left, displayRect.right, getWidth());
			float dy = offset(displayRect.top, displayRect.bottom, getHeight());
			// The correction goes into suppMatrix, so it carries over into later gestures.
			suppMatrix.postTranslate(dx, dy);
		}
		// Rebuilt after the correction. With no drawable it is simply base combined with supp.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// If the picture is not larger than the view, centre it; e.g. size 300 starting at 50
			// in a 500 view moves by (500 − 300) / 2 − 50 = 50.
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			// If it is larger, a gap at the start is closed by moving back by start, and a gap at
			// the end by moving forward by viewSize − end.
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers.
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		// On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
		// centre to keep the centre from jumping.
		int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int used = 0;
		for (int i = 0; i < count; i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				used++;
			}
		}
		// used is at least 1, because a pointer-up event always has another finger still down.
		x /= used;
		y /= used;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Resetting the last point when a finger goes down or up keeps the shift in the centre
			// from counting as a drag.
			lastX = x;
			lastY = y;
			// Two fingers or a zoomed picture: keep the pager from taking the gesture.
			if (count > 1 || getScale() > 1.0f) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging pauses during a pinch, and an unzoomed picture never moves, so the parent
			// can page it.
			if (!scaleDetector.isInProgress() && getScale() > 1.0f) {
				suppMatrix.postTranslate(x - lastX, y - lastY);
				checkAndDisplayMatrix();
			}
			lastX = x;
			lastY = y;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
