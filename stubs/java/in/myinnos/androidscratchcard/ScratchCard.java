/*
 * Stand-in for the androidscratchcard library (in.myinnos.androidscratchcard), which no registry here
 * serves: the view's background is the cover, the finger scratches it away, and the listener hears the
 * uncovered share (0..1). Only the members the app calls.
 */
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {
    private static final int GRID = 20;

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] scratched = new boolean[GRID * GRID];
    private final Drawable coverDrawable;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX, lastY;
    private OnScratchListener listener;

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverDrawable = getBackground();
        setBackground(null);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == 0 || h == 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (coverDrawable != null) {
            coverDrawable.setBounds(0, 0, w, h);
            coverDrawable.draw(coverCanvas);
        } else {
            coverCanvas.drawColor(Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        coverCanvas.drawLine(lastX, lastY, x, y, eraser);
        float r = eraser.getStrokeWidth() / 2, steps = Math.max(1, (float) Math.hypot(x - lastX, y - lastY) / r);
        for (int s = 0; s <= steps; s++) {
            scratch(lastX + (x - lastX) * s / steps, lastY + (y - lastY) * s / steps, r);
        }
        lastX = x;
        lastY = y;
        invalidate();
        if (listener != null) {
            int n = 0;
            for (boolean b : scratched) {
                n += b ? 1 : 0;
            }
            listener.onScratch(this, n / (float) scratched.length);
        }
        return true;
    }

    /** Marks the grid cells whose centres lie within r of (x, y). */
    private void scratch(float x, float y, float r) {
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                float cx = (i + 0.5f) * cover.getWidth() / GRID, cy = (j + 0.5f) * cover.getHeight() / GRID;
                if (Math.hypot(cx - x, cy - y) <= r) {
                    scratched[i * GRID + j] = true;
                }
            }
        }
    }
}
