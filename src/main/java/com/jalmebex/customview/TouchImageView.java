/*
 * Keeps one matrix that maps the image into the view. fitImage resets it whenever the view is
 * sized or the drawable changes, and touch gestures then add to it. A pinch scales around the
 * fingers' focus and a one-finger drag translates, but drags are ignored while a pinch is in
 * progress. The setters do not refit the image, so the selection must be set before the image or
 * the size for the first fit to use it.
 */
package com.jalmebex.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers and pans with one. It opens centred and large enough
 * to cover the selection (a circle of radius for shape 1, length x breadth for the others).
 */
public class TouchImageView extends ImageView {

    private int length, breadth, radius, shape;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setBreadth(int breadth) {
        this.breadth = breadth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // There is nothing to fit before layout or when the drawable has no intrinsic size. The
        // next onSizeChanged or setImageDrawable tries again.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        float selectionWidth = shape == 1 ? radius * 2 : length;
        float selectionHeight = shape == 1 ? radius * 2 : breadth;
        // The scale is the larger of the scale that fits the image inside the view and the scale
        // that makes the image cover the selection. For example, a 2000x1000 image in a 1000x1000
        // view fits at 0.5, but a 600x600 selection needs max(0.3, 0.6) = 0.6, so 0.6 is used and
        // the image becomes 1200x600.
        float scale = Math.max(Math.min(getWidth() / dw, getHeight() / dh),
                Math.max(selectionWidth / dw, selectionHeight / dh));
        matrix.setScale(scale, scale);
        // This centres the scaled image; with the numbers above it moves by (-100, 200).
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // While a pinch is scaling, moves are left to the detector so the same gesture
                // does not also pan.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // last is updated even during a pinch, so the first drag after it starts from the
                // current finger position instead of jumping.
                last.set(event.getX(), event.getY());
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
