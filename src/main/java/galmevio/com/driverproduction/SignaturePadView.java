/*
 * Records finger strokes into one Path. onDraw and getBitmap both paint that path with the same
 * black, round-capped paint, so the saved picture matches what is on screen. The empty flag is
 * cleared by the first move or lift. Only clear sets it again, and clear also resets the path.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to sign on with a finger: each stroke is added to one Path and drawn in black.
 */
public class SignaturePadView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;

    public SignaturePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels; for example, at density 2.0 the stroke is 6 pixels
        // wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's down, move and up events change the path. Any other action
        // changes nothing but still causes a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke without drawing a line from where the previous stroke
                // ended.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // Even a tap, which is a down followed by an up at the same point, adds a segment
                // and counts as signed.
                empty = false;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events that follow are delivered
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /** The signature in black on white, the size of the pad. */
    public Bitmap getBitmap() {
        // The bitmap is sized from the laid-out view. createBitmap throws if this is called before
        // layout, while the width or height is still 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first because an ARGB_8888 bitmap starts out transparent, and JPEG
        // cannot keep transparency.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
