/*
 * Stand-in for the ViewTooltip tooltip library (not served by any registry here): a text bubble
 * shown beside a view in the activity's decor view, set up by chained calls and shown by show().
 * It hides after the auto-hide delay or, with click-to-hide, when tapped.
 */
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewTooltip {

    /**
     * Only CENTER and END here; the library also has START.
     */
    public enum ALIGN {
        CENTER, END
    }

    /**
     * Only TOP and BOTTOM here; the library also places the bubble LEFT or RIGHT of the view.
     */
    public enum Position {
        TOP, BOTTOM
    }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final Activity activity;
    private final View target;
    private boolean autoHide;
    private long durationMs;
    private boolean clickToHide;
    private boolean shadow;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private String text = "";
    private int textColor = Color.WHITE;
    private int color = Color.DKGRAY;
    private int textSizeUnit;
    private float textSize;
    private int corner;
    private int arrowSize;
    private int distance;
    private int padding;
    private ListenerDisplay listenerDisplay;
    private ListenerHide listenerHide;
    private ViewGroup decor;
    private TextView bubble;
    private View arrow;

    private ViewTooltip(Activity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    /**
     * Hides the bubble durationMs after it shows, when autoHide.
     */
    public ViewTooltip autoHide(boolean autoHide, long durationMs) {
        this.autoHide = autoHide;
        this.durationMs = durationMs;
        return this;
    }

    /**
     * Hides the bubble when it is tapped.
     */
    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /**
     * Lifts the bubble with a shadow (from API 21).
     */
    public ViewTooltip withShadow(boolean withShadow) {
        this.shadow = withShadow;
        return this;
    }

    /**
     * Where the bubble lines up along the view's side: its centre or end.
     */
    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    /**
     * Which side of the view the bubble goes on.
     */
    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    /**
     * Margins in px: left and top push the bubble right and down, right and bottom left and up.
     */
    public ViewTooltip margin(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Bubble colour.
     */
    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Text size in a TypedValue unit (0 is px).
     */
    public ViewTooltip textSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        return this;
    }

    /**
     * Corner radius in px.
     */
    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Size in px of the arrow pointing at the view (0 for none).
     */
    public ViewTooltip arrowWidth(int arrowSize) {
        this.arrowSize = arrowSize;
        return this;
    }

    /**
     * Gap in px between the view and the bubble.
     */
    public ViewTooltip distanceWithView(int distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Padding in px around the text.
     */
    public ViewTooltip padding(int padding) {
        this.padding = padding;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        this.listenerDisplay = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        this.listenerHide = listener;
        return this;
    }

    /**
     * Shows the bubble now, or once the view is laid out.
     */
    public void show() {
        // Returns nothing here, while the library's show() returns the tooltip view, which can be
        // closed later; here the bubble goes away only by auto-hide or tap.
        if (target.isLaidOut()) {
            display();
        } else {
            target.post(this::display);
        }
    }

    private void display() {
        decor = (ViewGroup) activity.getWindow().getDecorView();
        bubble = new TextView(activity);
        bubble.setText(text);
        bubble.setTextColor(textColor);
        if (textSize > 0) {
            bubble.setTextSize(textSizeUnit, textSize);
        }
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setBackground(shape());

        int decorWidth = decor.getWidth() > 0 ? decor.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = Math.max(1, decorWidth - marginLeft - marginRight);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int x = aligned(left, target.getWidth(), width);
        int y = position == Position.TOP ? top - distance - height : top + target.getHeight() + distance;
        x = clamp(x + marginLeft - marginRight, 0, decor.getWidth() - width);
        y = clamp(y + marginTop - marginBottom, 0, decor.getHeight() - height);

        if (arrowSize > 0) {
            // A square of the bubble's colour turned 45 degrees, centred on the bubble's edge
            // that faces the view, so half of it shows as a triangle.
            int inset = corner + arrowSize;
            int centerX = clamp(left + target.getWidth() / 2, x + inset, x + width - inset);
            int centerY = position == Position.TOP ? y + height : y;
            arrow = new View(activity);
            arrow.setBackground(shape());
            arrow.setRotation(45);
            int half = arrowSize / 2;
            decor.addView(arrow, place(arrowSize, arrowSize, centerX - half, centerY - half));
        }
        decor.addView(bubble, place(width, height, x, y));
        if (shadow && Build.VERSION.SDK_INT >= 21) {
            float elevation = 4 * activity.getResources().getDisplayMetrics().density;
            bubble.setElevation(elevation);
            if (arrow != null) {
                arrow.setElevation(elevation);
            }
        }
        if (clickToHide) {
            bubble.setOnClickListener(view -> hide());
        }
        if (autoHide) {
            bubble.postDelayed(this::hide, durationMs);
        }
        if (listenerDisplay != null) {
            listenerDisplay.onDisplay(bubble);
        }
    }

    private void hide() {
        if (bubble == null || bubble.getParent() == null) {
            return;
        }
        decor.removeView(bubble);
        if (arrow != null) {
            decor.removeView(arrow);
        }
        if (listenerHide != null) {
            listenerHide.onHide(bubble);
        }
    }

    private GradientDrawable shape() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(corner);
        return drawable;
    }

    private int aligned(int start, int length, int size) {
        if (align == ALIGN.END) {
            return start + length - size;
        }
        return start + (length - size) / 2;
    }

    /**
     * Keeps value within [min, max]; a max below min (nothing laid out yet) leaves it as it is.
     */
    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return value;
        }
        return Math.max(min, Math.min(max, value));
    }

    private static FrameLayout.LayoutParams place(int width, int height, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
