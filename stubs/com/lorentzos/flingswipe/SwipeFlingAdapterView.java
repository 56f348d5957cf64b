/*
 * Stand-in for the swipe-card library's view: an AdapterView that stacks the adapter's first
 * cards, the first on top. The top card follows a drag; let go past a quarter of the width it
 * leaves left or right, a tap on it is an item click. The served library (1.0.9) is not used: it
 * removes a card before its exit callback and asks for cards on every layout, and the recommend
 * screen's callbacks expect the order below.
 */
package com.lorentzos.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /** What happens to the cards. */
    public interface onFlingListener {

        /** The top card left the stack: remove the adapter's first item. */
        void removeFirstObjectInAdapter();

        /** The top card left to the left; called before removeFirstObjectInAdapter(). */
        void onLeftCardExit(Object dataObject);

        /** The top card left to the right; called before removeFirstObjectInAdapter(). */
        void onRightCardExit(Object dataObject);

        /** The adapter is about to run out of cards. */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** The top card is dragged; -1 (left) to 1 (right). */
        void onScroll(float scrollProgressPercent);
    }

    /** A tap on the top card. */
    public interface OnItemClickListener {

        void onItemClicked(int itemPosition, Object dataObject);
    }

    static final int MAX_VISIBLE = 3;
    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener clickListener;
    private View topCard;
    private float downX;
    private boolean dragged;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        refresh();
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /** Null while the stack is empty. */
    public FlingCardListener getTopCardListener() {
        return topCard == null ? null : new FlingCardListener(this);
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
    }

    private void refresh() {
        removeAllViewsInLayout();
        topCard = null;
        for (int i = Math.min(adapter.getCount(), MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            addViewInLayout(card, -1, generateDefaultLayoutParams(), true);
            topCard = card;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    /** The top card leaves: its exit callback, then its removal; low on cards, more are asked for. */
    void exit(boolean right) {
        if (topCard == null || flingListener == null) {
            return;
        }
        Object item = adapter.getItem(0);
        if (right) {
            flingListener.onRightCardExit(item);
        } else {
            flingListener.onLeftCardExit(item);
        }
        flingListener.removeFirstObjectInAdapter();
        if (adapter.getCount() <= 1) {
            flingListener.onAdapterAboutToEmpty(adapter.getCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                topCard.setTranslationX(dx);
                if (flingListener != null) {
                    flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth()))));
                }
                return true;
            case MotionEvent.ACTION_UP:
                topCard.setTranslationX(0);
                if (Math.abs(dx) > getWidth() / 4f) {
                    exit(dx > 0);
                } else if (!dragged && clickListener != null) {
                    clickListener.onItemClicked(0, adapter.getItem(0));
                }
                return true;
            default:
                topCard.setTranslationX(0);
                return true;
        }
    }
}
