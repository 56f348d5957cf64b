/* Stand-in for the swipe-card library: throws the top card out of the stack. */
package com.lorentzos.flingswipe;

public class FlingCardListener {

    private final SwipeFlingAdapterView view;

    FlingCardListener(SwipeFlingAdapterView view) {
        this.view = view;
    }

    /** Throws the top card out to the left. */
    public void selectLeft() {
        view.exit(false);
    }

    /** Throws the top card out to the right. */
    public void selectRight() {
        view.exit(true);
    }
}
