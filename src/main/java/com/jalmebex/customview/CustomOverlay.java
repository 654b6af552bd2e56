/*
 * Draws a dimmed layer over the whole view with a clear hole for the selection, then outlines the
 * hole in white. The setters only store values. onDraw rebuilds both paths around the view's
 * centre on every draw, so a change shows at the next redraw.
 */
package com.jalmebex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Dims everything outside the selection, which sits in the middle of the view: a circle of radius
 * for shape 1, a length x breadth rectangle for shapes 2 and 3.
 */
public class CustomOverlay extends View {

    private int radius, length, breadth, shape;
    private String templateImage;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomOverlay(Context context) {
        super(context);
        dimPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setBreadth(int breadth) {
        this.breadth = breadth;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /** The picture being cropped, under this overlay. */
    public void setTemplateImage(String templateImage) {
        this.templateImage = templateImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        Path selection = new Path();
        if (shape == 1) {
            selection.addCircle(cx, cy, radius, Path.Direction.CW);
        } else {
            // Every shape other than 1 uses the rectangle. For example, in a 1000x800 view with
            // length 400 and breadth 200, the hole spans x 300 to 700 and y 300 to 500.
            selection.addRect(cx - length / 2f, cy - breadth / 2f, cx + length / 2f, cy + breadth / 2f, Path.Direction.CW);
        }
        Path dim = new Path();
        // With the even-odd rule, the area covered by both the full rectangle and the selection
        // counts twice and is left unfilled, which cuts the hole.
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.addPath(selection);
        canvas.drawPath(dim, dimPaint);
        // The border is drawn after the dim layer so it sits on top of it.
        canvas.drawPath(selection, borderPaint);
    }
}
