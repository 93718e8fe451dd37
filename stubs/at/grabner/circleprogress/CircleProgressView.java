// Small working replacement for CircleProgressView, written for this app: while spin() is on, an
// arc turns around the view's centre; after stopSpinning() only a faint still ring is drawn.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final int COLOR = 0xFF2196F3;
    private static final float SWEEP = 90f;
    private static final float STEP = 6f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0f;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colour and stroke width are fixed here; the library's view reads its own XML attributes,
        // but this stub passes attrs only to View.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(COLOR);
        ringPaint.setAlpha(40);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        // Keeps the circle round and centred when the view is not square.
        float size = Math.min(right - left, bottom - top);
        if (size <= 0)
            return;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        bounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        canvas.drawOval(bounds, ringPaint);
        if (spinning) {
            canvas.drawArc(bounds, angle, SWEEP, false, arcPaint);
            angle = (angle + STEP) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
