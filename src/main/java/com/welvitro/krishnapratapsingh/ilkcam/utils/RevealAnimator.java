package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Opens and closes every item in a.b() with a slide and fade, staggered by position.
 */
public class RevealAnimator extends com.c.a.a.a.b {

    private boolean visible;

    public RevealAnimator() {
        // Starts out not visible.
        a(false);
    }

    @Override
    public void a(Point point) {
        super.a(point);
        a(true);
        Animator animator = null;
        for (int i = 0; i < a.b().size(); i++) {
            ((com.c.a.a.b.c) a.b().get(i)).e.setAlpha(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((com.c.a.a.b.c) a.b().get(i)).e.getLayoutParams();
            // The top margin is pushed 200 down while translationY animates to -200. The two
            // cancel out, so the item ends at its normal place.
            layoutParams.setMargins(((com.c.a.a.b.c) a.b().get(i)).a, ((com.c.a.a.b.c) a.b().get(i)).b+200, 0, 0);
            ((com.c.a.a.b.c) a.b().get(i)).e.setLayoutParams(layoutParams);
            PropertyValuesHolder translation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -200f);
            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);
            Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(((com.c.a.a.b.c) a.b().get(i)).e, translation, translationZ);
            ((ObjectAnimator) animator1).setDuration(200);
            animator1.setInterpolator(new DecelerateInterpolator());
            // The listener calls a(item, action) on end and also on cancel.
            animator1.addListener(new AnimationEndListener((com.c.a.a.b.c) a.b().get(i), com.c.a.a.a.b.a_2.OPENING));
            if( i==0) {
                animator=animator1;
            }
            // The delay grows with distance from the middle index. For 5 items, size/2 is 2,
            // giving 100, 50, 0, 50 and 100 ms.
            animator1.setStartDelay(Math.abs(a.b().size() / 2 - i) * 50);
            animator1.start();

        }
        // The extra listener is attached only to the first item's animator.
        if (animator!=null) animator.addListener(new com.c.a.a.a.b.b_2());
    }

    @Override
    protected void a(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean a() {
        return visible;
    }

    @Override
    public void b(Point point) {
        super.a(point);
        a(true);
        Animator animator = null;
        for (int i = 0; i < a.b().size(); i++) {
            // Closing reverses opening: a 200 downward move while fading to 0.
            PropertyValuesHolder translation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 200f);
            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
            Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(((com.c.a.a.b.c) a.b().get(i)).e, translation,translationZ);
            ((ObjectAnimator ) animator1).setDuration(200);
            animator1.setInterpolator(new AccelerateInterpolator());
            animator1.addListener(new AnimationEndListener((com.c.a.a.b.c) a.b().get(i), com.c.a.a.a.b.a_2.CLOSING));
            if (i == 0) {
                animator = animator1;
            }
            // Outer items start first and middle items last. For 5 items the delays are 0, 50,
            // 100, 100 and 50 ms.
            animator1.setStartDelay(i <= a.b().size() / 2 ? i * 50 : (a.b().size() - i) * 50);
            animator1.start();
        }
        if (animator!=null) animator.addListener(new com.c.a.a.a.b.b_2());
    }

    protected class AnimationEndListener implements Animator.AnimatorListener {
        private com.c.a.a.b.c item;
        private com.c.a.a.a.b.a_2 action;

        public AnimationEndListener(com.c.a.a.b.c item, com.c.a.a.a.b.a_2 action) {
            this.item = item;
            this.action = action;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RevealAnimator.this.a(item, action);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation is handled like a finished one, so the item's action still
            // runs.
            RevealAnimator.this.a(item, action);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
