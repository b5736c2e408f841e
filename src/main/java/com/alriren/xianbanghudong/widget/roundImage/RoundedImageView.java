/*
 * Clips the image drawing to a rounded rectangle, or to an oval inside the padding. The shape is
 * rebuilt on each draw from the current size.
 */
package com.alriren.xianbanghudong.widget.roundImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView with rounded corners, or an oval when setOval(true). The drawing is clipped to the
 * shape in onDraw.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default corner radius is 6dp, converted to pixels with the screen density.
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        // invalidate redraws the view so the new shape takes effect.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The shape covers the content area inside the padding, so the padding stays outside the
        // clip.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip is saved and restored around super.onDraw, so it applies only to the image and
        // not to anything the canvas draws afterwards.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
