/*
 * Spinner view that draws twelve rounded bars in a ring around its centre and turns the whole ring
 * by an angle that an animator moves from 0 to 360 degrees each second. onLayout derives the bar
 * size from the width, onDraw reads that size and the current angle, and each animator update sets
 * the angle and calls invalidate so onDraw runs again. The animation ends when stopAnimation is
 * called or the window loses focus.
 */
package galmevio.com.driverproduction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private Paint paint;
    private int height;
    private int width;
    /**
     * One tenth of the laid-out width, set in onLayout; zero before the first layout, so the bars
     * have no size until then.
     */
    private int dotSize;
    private ValueAnimator animator;
    private float rotationAngle;

    public CircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the centre, so each bar is drawn once and the rotations place it
        // around the centre; the saved state is restored at the end.
        canvas.save();
        canvas.translate(width / 2, height / 2);
        paint.setStyle(Paint.Style.FILL);
        canvas.rotate(rotationAngle);
        for (int i = 0; i < 12; i++) {
            if (i == 0 || i == 1||i == 2) {
                paint.setColor(Color.parseColor("#3A46A1"));

            } else {
                paint.setColor(Color.parseColor("#3A46A1"));
            }

            // With width 200, dotSize is 20: each bar spans x -5 to 5 and y -70 to -40 from the
            // centre, with corner radius 20/8 = 2 in integer maths, so bars sit 40 to 70 pixels
            // out.
            canvas.drawRoundRect(new RectF(-dotSize / 4, -7 * dotSize / 2, dotSize / 4, -2 * dotSize), dotSize / 8, dotSize / 8, paint);
            // Twelve turns of 30 degrees make a full circle, so the bars are evenly spaced.
            canvas.rotate(30);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the offered size under EXACTLY and half of it otherwise; for example AT_MOST 400
        // wide gives 200.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : widthSize / 2, heightMode == MeasureSpec.EXACTLY ? heightSize : heightSize / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        dotSize = width / 10;
    }

    /**
     * Each call replaces the animator with a new one starting at angle 0; stopAnimation reaches
     * only the latest one.
     */
    public void startAnimation() {
        rotationAngle = 0;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.start();
    }

    public void stopAnimation() {
        // The animation may never have been started.
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus does not restart the animation; startAnimation has to be called again.
        if (!hasWindowFocus) {
            stopAnimation();
        }
    }
}
