/*
 * Keeps one Matrix as the image transform: fitImage resets it to a centred fit, pinch gestures
 * post scales about the fingers' focus, and one-finger drags post translations while zoomed.
 * saveScale tracks the zoom relative to the fit, and every change ends with setImageMatrix. New
 * images and size changes reset the view to the fit.
 */
package com.ixrelor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (from its fitted size up to maxZoom times) and pans with one
 * while zoomed.
 */
public class TouchImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private float saveScale = 1f;
	private float maxScale = 3f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamped to between 1 and maxScale, then the step is recomputed from the clamped
				// value: at 2.5 with a factor of 1.5, 3.75 is cut to 3 and the matrix is scaled by
				// 1.2.
				float newScale = Math.max(1f, Math.min(maxScale, saveScale * factor));
				factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The detector sees every event first, and the isInProgress check below keeps a
				// two-finger pinch from also panning.
				scaleDetector.onTouchEvent(event);
				PointF curr = new PointF(event.getX(), event.getY());
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					last.set(curr);
					break;
				case MotionEvent.ACTION_MOVE:
					if (saveScale > 1f && !scaleDetector.isInProgress()) {
						matrix.postTranslate(curr.x - last.x, curr.y - last.y);
						setImageMatrix(matrix);
					}
					last.set(curr);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// When a finger lifts, the tracked point moves to one that stays down, so the
					// next move doesn't jump by the gap between the fingers; index 0 lifting keeps
					// index 1, otherwise index 0 is kept.
					int keep = event.getActionIndex() == 0 ? 1 : 0;
					last.set(event.getX(keep), event.getY(keep));
					break;
				}
				return true;
			}
		});
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	/**
	 * Sets the zoom; 1 shows the whole image fitted to the view again, as when a new image is
	 * shown.
	 */
	public void setSaveScale(float scale) {
		saveScale = scale;
		fitImage();
		// Scales the fresh fit about the view centre, so a value of 2 shows the middle of the
		// fitted image twice as large.
		matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	/** A new image is shown whole, fitted to the view. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The check is needed because the ImageView constructor may set an image before this
		// class's fields are initialised.
		if (matrix != null)
			setSaveScale(1f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setSaveScale(1f);
	}

	/** Fits the image into the view, centred, keeping its proportions. */
	private void fitImage() {
		matrix.reset();
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
			return;
		float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
		if (dw <= 0 || dh <= 0)
			return;
		// The smaller ratio makes both sides fit: a 2000×1000 image in a 1080×1920 view scales by
		// 0.54 to 1080×540 and moves down by (1920−540)/2 = 690.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
	}
}
