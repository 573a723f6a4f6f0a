/*
 * Collects handwritten strokes and, once the writer pauses, hands them to WritePadActivity as a
 * bitmap. onTouchEvent builds path from finger movement and starts a timer on lift. The timer
 * thread posts message 1 each second to handler. On the second tick the path is painted into
 * bitmap, passed to onWriteFinished and then cleared. A new touch before then cancels the
 * countdown, so several strokes join one result.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cc.ralnedor.mall.activity.WritePadActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WritePadView extends View {
    private Paint paint;
    private Path path;
    private Bitmap bitmap;
    private Canvas canvas;
    private Context context;
    private int width;
    private int height;
    private float lastX;
    private float lastY;
    private Timer timer;
    /**
     * Counts timer ticks since the last lift and resets to 0 with each new timer.
     */
    private int tickCount = 0;
    private TimerTask timerTask;
    /**
     * Created on the constructing thread, so timer messages are handled there rather than on the
     * timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tickCount += 1;
                if (tickCount >= 2) {
                    // The second tick comes about two seconds after the lift, with no touch in
                    // between.
                    canvas.drawPath(path, paint);
                    timerTask.cancel();
                    // A cancelled TimerTask cannot be scheduled again, so a fresh one is prepared
                    // for the next lift.
                    resetTimer();
                    ((WritePadActivity) context).onWriteFinished(bitmap);
                    // clear() erases the same bitmap just passed to onWriteFinished, so the
                    // activity must use or copy it during that call. context must be a
                    // WritePadActivity for the cast above.
                    clear();
                }
            }
            super.handleMessage(msg);
        }
    };

    public WritePadView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        initPaint();
        resetTimer();
    }

    private void resetTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        tickCount = 0;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        // The stroke width is the width divided by 50 in integer division; 500 px gives 10.
        paint.setStrokeWidth(width / 50);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFF0000);
        path = new Path();
        // Off-screen bitmap at the full given size; finished paths are painted into it, and it is
        // what the activity receives.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The live path is drawn first, then the finished bitmap over it.
        canvas.drawPath(path, paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending countdown and readies a new timer. The path is not
                // reset, so this stroke joins the earlier ones.
                timerTask.cancel();
                resetTimer();
                lastX = eventX;
                lastY = eventY;
                path.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = eventX;
                lastY = eventY;
                path.quadTo(lastX, lastY, eventX, eventY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                canvas = new Canvas(bitmap);
                // The first tick comes after one second, then one every second; the handler acts
                // on the second tick.
                timer.schedule(timerTask, 1000, 1000);
                break;
        }

        return true;
    }

    /**
     * Returns the live path itself, so changes to it show in what is drawn.
     */
    public Path getPath() {
        return path;
    }

    public void clear() {
        // The path and the bitmap are cleared together so the next result starts empty.
        if (canvas != null) {
            path.reset();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }
}
