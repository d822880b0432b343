/*
 * Animates the sub-items of the menu field provided by the base MenuAnimationHandler, starting one
 * ObjectAnimator per item on each open or close. Both directions set the animating flag to true
 * first. Each animator gets an AnimationEndListener that restores its item through the base class,
 * and only the first item's animator also gets the base LastAnimationListener. Opening moves each
 * item 200 pixels below its target through its margins, then slides it up by 200 while fading it
 * in. Closing slides each item down 200 and fades it out.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.animation.MenuAnimationHandler;

/**
 * Opens and closes every item in menu.getSubActionItems() with a slide and fade, staggered by
 * position.
 */
public class RevealAnimator extends MenuAnimationHandler {

    /**
     * Backs isAnimating; both animate methods set it to true before starting their animators.
     */
    private boolean animating;

    public RevealAnimator() {
        // Starts out not animating.
        setAnimating(false);
    }

    @Override
    public void animateMenuOpening(Point point) {
        super.animateMenuOpening(point);
        setAnimating(true);
        Animator animator = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {
            // Alpha 0 keeps the item invisible at its lowered start position while it waits out
            // its start delay.
            menu.getSubActionItems().get(i).view.setAlpha(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menu.getSubActionItems().get(i).view.getLayoutParams();
            // The top margin is set 200 below the item's y, so the translation to -200 brings it
            // back to y when the animation ends.
            layoutParams.setMargins(menu.getSubActionItems().get(i).x, menu.getSubActionItems().get(i).y+200, 0, 0);
            menu.getSubActionItems().get(i).view.setLayoutParams(layoutParams);
            PropertyValuesHolder translation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -200f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);
            Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(i).view, translation, alpha);
            animator1.setDuration(200);
            animator1.setInterpolator(new DecelerateInterpolator());
            // The listener calls restoreSubActionViewAfterAnimation(item, action) on end and also
            // on cancel.
            animator1.addListener(new AnimationEndListener(menu.getSubActionItems().get(i), MenuAnimationHandler.ActionType.OPENING));
            if( i==0) {
                animator=animator1;
            }
            // The delay grows with distance from the middle index. For 5 items size/2 is 2, giving
            // delays of 100, 50, 0, 50 and 100 ms, so the middle item appears first. For 4 items
            // the delays are 100, 50, 0 and 50.
            animator1.setStartDelay(Math.abs(menu.getSubActionItems().size() / 2 - i) * 50);
            animator1.start();

        }
        // animator stays null when the menu has no sub-items, and in that case no
        // LastAnimationListener is added.
        if (animator!=null) animator.addListener(new MenuAnimationHandler.LastAnimationListener());
    }

    @Override
    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void animateMenuClosing(Point point) {
        super.animateMenuClosing(point);
        setAnimating(true);
        Animator animator = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {
            PropertyValuesHolder translation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 200f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
            Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(i).view, translation,alpha);
            animator1.setDuration(200);
            animator1.setInterpolator(new AccelerateInterpolator());
            animator1.addListener(new AnimationEndListener(menu.getSubActionItems().get(i), MenuAnimationHandler.ActionType.CLOSING));
            if (i == 0) {
                animator = animator1;
            }
            // Delays rise toward the middle. For 5 items they are 0, 50, 100, 100 and 50 ms, so
            // the end items leave first.
            animator1.setStartDelay(i <= menu.getSubActionItems().size() / 2 ? i * 50 : (menu.getSubActionItems().size() - i) * 50);
            animator1.start();
        }
        if (animator!=null) animator.addListener(new MenuAnimationHandler.LastAnimationListener());
    }

    /**
     * Each instance holds one item and the direction, so the restore call matches the animator it
     * listens to.
     */
    protected class AnimationEndListener implements Animator.AnimatorListener {
        private FloatingActionMenu.Item item;
        private MenuAnimationHandler.ActionType action;

        public AnimationEndListener(FloatingActionMenu.Item item, MenuAnimationHandler.ActionType action) {
            this.item = item;
            this.action = action;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RevealAnimator.this.restoreSubActionViewAfterAnimation(item, action);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            RevealAnimator.this.restoreSubActionViewAfterAnimation(item, action);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
