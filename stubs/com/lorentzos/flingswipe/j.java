/* Stand-in for the swipe-card library's item click listener (the names the app calls). */
package com.lorentzos.flingswipe;

public interface j {

    void a(int itemPosition, Object dataObject);
}
