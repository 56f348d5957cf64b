/* Stand-in for the swipe-card library: throws the top card out of the stack. */
package com.lorentzos.flingswipe;

public class TopCardListener {

    private final SwipeFlingAdapterView view;

    TopCardListener(SwipeFlingAdapterView view) {
        this.view = view;
    }

    /** Throws the top card out to the left. */
    public void c() {
        view.exit(false);
    }

    /** Throws the top card out to the right. */
    public void d() {
        view.exit(true);
    }
}
