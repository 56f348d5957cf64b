/* Stand-in for the swipe-card library's fling listener (the names the app calls). */
package com.lorentzos.flingswipe;

public interface k {

    /** The top card left the stack: remove the adapter's first item. */
    void a();

    /** The top card left to the left; called before a(). */
    void a(Object dataObject);

    /** The top card left to the right; called before a(). */
    void b(Object dataObject);

    /** The adapter is about to run out of cards. */
    void a(int itemsInAdapter);

    /** The top card is dragged; -1 (left) to 1 (right). */
    void a(float scrollProgressPercent);
}
