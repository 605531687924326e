/*
 * A text view that paints a white circle over its text, growing and fading over 600 ms. showRipple
 * sets the centre and starts an animator whose updates set the radius and alpha and then redraw.
 * onDraw paints the circle only while the radius is above zero. clearRipple cancels the animator
 * and sets the radius back to zero.
 */
package com.bralerix.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a ripple: a circle that grows from a point and fades.
 */
public class RippleTextView extends TextView {

    /**
     * The alpha at the start, out of 255; it falls with the animated fraction and reaches 0 when
     * the fraction reaches 1.
     */
    private static final int RIPPLE_ALPHA = 160;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator rippleAnimator;

    private float rippleX;

    private float rippleY;

    private float rippleRadius;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.WHITE);
    }

    /**
     * Starts a ripple centred at (x, y) in this view's coordinates, replacing any running one.
     */
    public void showRipple(int x, int y) {
        clearRipple();
        rippleX = x;
        rippleY = y;
        rippleAnimator = ValueAnimator.ofFloat(0F, 1F);
        rippleAnimator.setDuration(600);
        rippleAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The radius grows to half the larger side: a 300 by 100 view ends at 150 px, and a
            // fraction of 0.5 gives 75 px with alpha 80.
            rippleRadius = fraction * Math.max(getWidth(), getHeight()) / 2;
            ripplePaint.setAlpha((int) (RIPPLE_ALPHA * (1 - fraction)));
            invalidate();
        });
        rippleAnimator.start();
    }

    public void clearRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        rippleRadius = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
