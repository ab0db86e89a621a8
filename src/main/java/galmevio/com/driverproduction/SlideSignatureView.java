/*
 * Custom view that draws a bitmap handle the user drags from left to right to confirm. A press
 * that starts inside the handle lets it follow the finger; releasing at the right end pins it
 * there and notifies the listener, while releasing earlier starts a handler loop that steps it
 * back to the left. The integer state (1 at rest, 2 done, 3 dragging or returning) is shared by
 * touch handling, drawing and the handler. The handle image must be given as a styled attribute or
 * construction throws.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义滑动签名控件
 */
public class SlideSignatureView extends View {
    private static final String TAG = SlideSignatureView.class.getSimpleName();
    public int state;// 控件状态：1 未解锁，2 已解锁，3 滑动中
    /**
     * 背景图片
     */
    private Bitmap bitmap;
    /**
     * 触点纵坐标
     */
    private float touchY;
    /**
     * 触点横坐标
     */
    private float offsetX;
    /**
     * 是否在按钮内按下
     */
    private boolean pressed;
    /**
     * 用于缓慢返回*
     */
    Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 采用差值的方式回退
                    if (offsetX > 0) { // 每次回退控件宽度的1/100
                        // Each tick subtracts 1% of the width, e.g. with viewWidth 500 and offsetX
                        // 240 the handle moves 5 px every 10 ms and reaches 0 after 48 ticks;
                        // state stays 3 meanwhile, so onDraw clamps any overshoot below 0.
                        offsetX = offsetX - viewWidth * 1.0f / 100;

                        postInvalidate();// 不断的重绘,不然效果看不到
                        slideHandler.sendEmptyMessageDelayed(0, 10);// 延时发送
                    } else {
                        // Clearing the queue stops the loop, and state 1 then draws the handle at
                        // x 0.
                        slideHandler.removeCallbacksAndMessages(null);// 移除所有消息
                        // 回到起点，恢复为未解锁状态
                        state = 1;
                        Log.i(TAG, "state---lock.....");
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 整个控件的宽度*
     */
    private int viewWidth;
    /**
     * 滑动完成回调
     */
    private OnSlideListener listener;
    /**
     * 用户指定的图片资源和圆形半径
     */
    private int imageResId, handleRadius;

    /**
     * 缩放后位图的宽高
     */
    private int bitmapWidth, bitmapHeight;

    public SlideSignatureView(Context context) {
        this(context, null);
    }

    public SlideSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取用于自定义控件的属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideSignatureView, defStyleAttr, 0);
        // Index 0 and 1 follow the order of R.styleable.SlideSignatureView; -1 marks a missing
        // image so the constructor can reject it.
        imageResId = ta.getResourceId(0, -1);// -1是默认值
        // Without a radius attribute the radius defaults to 1 px, which shrinks the handle to 2 px
        // tall.
        handleRadius = ta.getDimensionPixelOffset(1, 1);
        ta.recycle();// 使用结束记得回收

        // The check runs after recycle because only the extracted ints are needed.
        if (imageResId == -1)
            throw new RuntimeException("未设置滑动图片");

        state = 1;

        // 初始化Bitmap
        loadAndScaleBitmap(context);
    }

    /**
     * 加载并缩放Bitmap
     */
    private void loadAndScaleBitmap(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),imageResId);
        // 获取bitmap的宽高
        int bitHeight = bitmap.getHeight();
        int bitWidth = bitmap.getWidth();
        // The scale makes the height exactly twice the radius while keeping the aspect ratio, e.g.
        // radius 40 px on a 300x200 image gives scale 0.4 and a 120x80 handle.
        float scale = handleRadius * 2 * 1.0f / (bitHeight);
        //按比例缩放Bitmap，使其高度等于 handleRadius 圆形半径的两倍
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Only the scaled copy is kept in the field; the decoded original is held in the local
        // variable alone.
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);

        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    /**
     * 自定义滑动完成接口
     */
    public interface OnSlideListener {
        void onSlideComplete();
    }

    /**
     * 设置自定义滑动完成接口
     */
    public void setOnSlideListener(OnSlideListener onSlideListener) {
        listener = onSlideListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec size whatever its mode, and it sets both the end
        // position and the return step size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec); // 获取控件的宽度
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case 1:// 未解锁状态
                canvas.drawBitmap(bitmap, 0, 0, null);
                break;
            case 2:// 已解锁状态
                // Pinned so its right edge meets the view's right edge.
                int left = viewWidth - bitmapWidth;
                canvas.drawBitmap(bitmap, left, 0, null);
                break;
            case 3:// 滑动中状态
                // offsetX是触点的横坐标，限制在控件范围内
                if (offsetX < 0) {// 左边界检测
                    offsetX = 0;
                } else if (offsetX > viewWidth - bitmapWidth) {// 右边界检测
                    offsetX = viewWidth - bitmapWidth;
                }
                canvas.drawBitmap(bitmap, offsetX, 0, null);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下
                if (state != 3) // 非滑动状态下才处理按下
                {
                    // 记录手指按下时的坐标
                    offsetX = event.getX();
                    touchY = event.getY();

                    //判断用户按下的位置是否在按钮内
                    float bitmapX = bitmapWidth * 1.0f / 2;
                    float bitmapY = bitmapHeight * 1.0f / 2;
                    pressed = isInsideHandle(bitmapX, offsetX, bitmapY, touchY);
                    Log.i(TAG, "down......................");
                    postInvalidate(); // 刷新
                }
                break;
            case MotionEvent.ACTION_UP: // 手指抬起（整个动作的结束）
                if (state == 3) // 手指抬起时在移动中，未到终点则回退至原点
                {
                    Log.e("ACTION_UP----> ", "手指抬起" );
                    // offsetX is the finger x, clamped in onDraw, compared with the handle's
                    // rightmost left position, e.g. width 500 and a 120 px handle need offsetX of
                    // at least 380.
                    if (offsetX < viewWidth - bitmapWidth) {// 距离未达到，则回退
                        // Starts the step-back loop; state stays 3 while it runs, so ACTION_DOWN
                        // ignores new presses until the handle is home.
                        slideHandler.sendEmptyMessageDelayed(0, 10);
                    } else {// 解锁成功
                        // State 2 is never reset by this view itself; only a new drag from the
                        // left end sets state 3 again.
                        state = 2;
                        Log.e("终点----> ", "true" );
                        if (listener != null)
                            listener.onSlideComplete();
                    }
                    pressed = false;// 本次触摸结束
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE://移动
                // pressed is set only on ACTION_DOWN, so a drag that began outside the handle
                // never moves it.
                if (pressed) {// 按下位置在按钮内时才执行移动
                    offsetX = event.getX();
                    touchY = event.getY();
                    state = 3;
                    Log.i(TAG, "move......................");
                    postInvalidate();
                }
                break;

            default:
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * 判断用户点击的位置是否在按钮内
     * @param bitmapX 按钮圆心位置
     * @param touchX 用户按下按钮位置
     * @param bitmapY 按钮圆心位置
     * @param touchY 用户按下按钮位置
     * @return 返回用户点击位置是否在按钮内
     */
    public boolean isInsideHandle(float bitmapX, float touchX, float bitmapY, float touchY) {
        // Plain Euclidean distance; the abs calls do not change the squares.
        float distance = (float) Math.sqrt(Math.abs(bitmapX - touchX) * Math.abs(bitmapX - touchX) + Math.abs(bitmapY - touchY)
                * Math.abs(bitmapY - touchY));

        // bitmapWidth / 2 is integer division, so a 121 px handle gives a radius of 60; the hit
        // radius follows the width although the scale was set by the height.
        return distance <= bitmapWidth / 2;
    }

}
