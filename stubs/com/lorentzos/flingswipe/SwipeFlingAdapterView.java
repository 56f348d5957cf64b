/*
 * Stand-in for the swipe-card library's view: an AdapterView that stacks the adapter's first
 * cards, the first on top. The top card follows a drag; let go past a quarter of the width it
 * leaves left or right, a tap on it is an item click.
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

    static final int MAX_VISIBLE = 3;
    private Adapter adapter;
    private k flingListener;
    private j clickListener;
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

    public void setFlingListener(k listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(j listener) {
        clickListener = listener;
    }

    /** Null while the stack is empty. */
    public TopCardListener getTopCardListener() {
        return topCard == null ? null : new TopCardListener(this);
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
            flingListener.b(item);
        } else {
            flingListener.a(item);
        }
        flingListener.a();
        if (adapter.getCount() <= 1) {
            flingListener.a(adapter.getCount());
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
                    flingListener.a(Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth()))));
                }
                return true;
            case MotionEvent.ACTION_UP:
                topCard.setTranslationX(0);
                if (Math.abs(dx) > getWidth() / 4f) {
                    exit(dx > 0);
                } else if (!dragged && clickListener != null) {
                    clickListener.a(0, adapter.getItem(0));
                }
                return true;
            default:
                topCard.setTranslationX(0);
                return true;
        }
    }
}
