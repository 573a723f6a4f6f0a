/*
 * A zoomable image view that starts with the image scaled to fit and centred by fit. Pinch and
 * double tap change the scale through zoom, and dragging pans the image. Every change goes into
 * one Matrix and then through keepInBounds, which re-centres or clamps the image and applies the
 * matrix. Scales are measured against baseScale, so 1 always means the fitted size. onLayout
 * refits only when the view's size differs from the one recorded at the last fit.
 */
package cc.ralnedor.mall.library.clipimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 初始居中适应视图, 双指缩放(1 到 4 倍), 双击在原始大小与 2 倍之间切换, 放大后可拖动.
 */
public class ClipZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues, reused so getScale allocates nothing.
	 */
	private final float[] values = new float[9];
	/**
	 * The matrix scale that makes the whole image fit the view; getScale divides by it.
	 */
	private float baseScale = 1f;
	/**
	 * View size at the last successful fit. setImageDrawable clears the width so a new image gets
	 * fitted, and onLayout compares against these to refit after a resize.
	 */
	private int fittedWidth, fittedHeight;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above fitted size, the factor 1/scale brings it back to exactly 1. At fitted
				// size the factor doubles it, subject to zoom's clamp.
				zoom(getScale() > 1.01f ? 1f / getScale() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll distances are the finger's movement reversed, so negating them moves
				// the image with the finger.
				matrix.postTranslate(-dx, -dy);
				keepInBounds();
				return true;
			}
		});
	}

	/** Zoom relative to the fitted size: 1 is the whole image in the view. */
	public float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X] / baseScale;
	}

	private void zoom(float factor, float x, float y) {
		// The factor is recomputed from the clamped target. At scale 3.5, a pinch factor of 1.5
		// asks for 5.25, which is clamped to 4, so the applied factor becomes 4 / 3.5, about 1.14.
		float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
		factor = target / getScale();
		matrix.postScale(factor, factor, x, y);
		keepInBounds();
	}

	/** Centres the image where it is smaller than the view and keeps edges from leaving it. */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			// Example for a 1000 px wide view: an image mapped to 800 px with left 50 moves by 100
			// - 50 = 50 and is centred. A 1500 px image with left 100 moves by -100, so its left
			// edge meets the view's.
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	private void fit() {
		Drawable d = getDrawable();
		// Without a laid-out size or an intrinsic image size there is no scale to compute;
		// onLayout retries once the view has a size.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		fittedWidth = getWidth();
		fittedHeight = getHeight();
		baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		keepInBounds();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fittedWidth = 0;
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (fittedWidth != getWidth() || fittedHeight != getHeight()) {
			fit();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Panning and double tap are held back during a pinch, so the two fingers do not also drag
		// the image.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// While zoomed the image keeps the gesture; at fitted size a pager may take the swipe.
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		// Always consuming the event keeps the whole gesture coming to this view.
		return true;
	}
}
