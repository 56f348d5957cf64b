/*
 * Stops the parent of the recommend card view from intercepting touches once a gesture starts, so
 * the card keeps the swipe.
 */
package org.dradatia.ailian.fragment;

import android.view.MotionEvent;
import android.view.View;

class CardTouchListener implements View.OnTouchListener {

    final FmMainRecommend host;

    CardTouchListener(FmMainRecommend fmMainRecommend){
        host = fmMainRecommend;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The request is made on ACTION_DOWN and covers the rest of the gesture. Returning false
        // still lets the view handle the event itself.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            host.cardView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
