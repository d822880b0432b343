/*
 * Stand-in for the CircleSeekBar ring seek bar (not served by any registry here): a ring whose arc,
 * from the top clockwise, shows the progress out of the layout's android:max (100 when unset).
 */
package hiennguyen.me.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * There is no touch handling, so the arc changes only through setProgressDisplayAndInvalidate,
 * unlike the library's bar, which the user can drag.
 */
public class CircleSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int max;
    private int progress;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int value = attrs == null ? 100
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        max = value > 0 ? value : 100;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the progress, kept within 0 and max, and redraws.
     */
    public void setProgressDisplayAndInvalidate(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setColor(Color.argb(70, 255, 255, 255));
        canvas.drawOval(ring, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(ring, -90, 360f * progress / max, false, paint);
    }
}
