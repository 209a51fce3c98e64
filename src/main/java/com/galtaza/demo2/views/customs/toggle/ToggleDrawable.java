/*
 * Switches between two state drawables using the parent's scale transition and tracks which one is
 * shown. The initial drawable fills the leaving slot, and each toggle animates to the other one.
 */
package com.galtaza.demo2.views.customs.toggle;

import android.graphics.Rect;

public class ToggleDrawable extends TransitionDrawable {

    private final StateDrawable activeDrawable;
    private final StateDrawable inactiveDrawable;
    private boolean active;

    public ToggleDrawable(StateDrawable activeDrawable, StateDrawable inactiveDrawable, boolean active) {
        this.activeDrawable = activeDrawable;
        this.inactiveDrawable = inactiveDrawable;
        // Forces the second drawable into its inactive look; the first keeps its default active
        // state.
        inactiveDrawable.setActive(false);
        this.active = active;
        if (active)
            mDrawables[0] = activeDrawable;
        else
            mDrawables[0] = inactiveDrawable;
    }

    public ToggleDrawable deactiveInActiveStroke() {
        activeDrawable.deActiveStroke();
        inactiveDrawable.deActiveStroke();
        return this;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Passes the bounds to both children directly, including the one not currently in a slot,
        // so their offsets are ready before either is drawn.
        activeDrawable.onBoundsChange(bounds);
        inactiveDrawable.onBoundsChange(bounds);
    }


    public void toggle(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                animateTo(activeDrawable);
            } else {
                animateTo(inactiveDrawable);
            }
        }
    }

    public void toggle() {
        // Flips and stores the flag inside the condition, then animates to the matching drawable,
        // with no equality check.
        if (active = !isActive())
            animateTo(activeDrawable);
        else
            animateTo(inactiveDrawable);
    }
}
