/*
 * Lays out every item of a list adapter as a direct child of a vertical linear layout, with no
 * scrolling or view recycling. setAdapter builds the children and registers an observer that
 * rebuilds all of them on each data change. Item clicks are detected by hand. An item's touch
 * listener records which view was touched down. This layout's onTouchEvent cancels the click if
 * the finger moves away, or reports it through an inner AdapterView on touch up.
 */
package com.yalantis.myday.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearList extends LinearLayout {
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Touch-down coordinates for the current single-finger gesture; they are reset to 0 after a
     * click or a cancel.
     */
    private float posX = 0;
    private float posY = 0;
    /**
     * The item under the current touch-down, with its adapter position. Both are set by the item's
     * touch listener and cleared after the click fires or the gesture moves too far.
     */
    private View selectedView;
    private int selectedPosition;
    private AdapterView<Adapter> adapterView;
    private DataSetObserver mObserver;

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A data change rebuilds every child. The observer moves from the old adapter to the new one,
     * and a null adapter throws in inflate.
     */
    public void setAdapter(final ListAdapter adapter) {
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            inflate();
            mAdapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    inflate();
                }
            });
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public LinearList(Context context) {
        super(context);
        init();
    }

    public LinearList(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * Called from both constructors, so items always stack vertically and the adapterView exists
     * before any click can be reported.
     */
    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        adapterView = new AdapterView<Adapter>(getContext()) {
            @Override
            public Adapter getAdapter() {
                return LinearList.this.getAdapter();
            }

            @Override
            public void setAdapter(Adapter adapter) {
                // Hands the adapter on to the enclosing list.
                LinearList.this.setAdapter((ListAdapter) adapter);
            }

            @Override
            public View getSelectedView() {
                return selectedView;
            }

            @Override
            public void setSelection(int position) {

            }
        };
    }

    /**
     * Each build removes every child first, so getChildAt(position) then returns null and the
     * adapter creates each item view from scratch.
     */
    private void inflate() {
        removeAllViews();
        for (int position = 0; position < mAdapter.getCount(); position++) {
            View item = mAdapter.getView(position, getChildAt(position), this);
            // The touch listener is attached only if a click listener was present at build time. A
            // listener set afterwards takes effect only after the next rebuild.
            if (mOnItemClickListener != null) {
                final int itemPosition = position;
                item.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            selectedView = v;
                            selectedPosition = itemPosition;
                        }
                        // Returning false leaves the event unconsumed, so it goes on to the item's
                        // own handling. If the item does not take it, it reaches this layout's
                        // onTouchEvent.
                        return false;
                    }
                });
            }
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with more than one pointer are ignored, so a multi-finger gesture neither starts
        // nor completes a click.
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                posX = event.getX();
                posY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && selectedView != null) {
                // The item's view id is passed as the id argument, not an adapter row id.
                mOnItemClickListener.onItemClick(adapterView, selectedView, selectedPosition, selectedView.getId());
                posX = 0;
                posY = 0;
                selectedView = null;
                selectedPosition = 0;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selectedView != null) {
                // Moving more than 10px from the touch-down point cancels the pending click
                if (posX - 10 > event.getX() || posX + 10 < event.getX() || posY - 10 > event.getY() || posY + 10 < event.getY()) {
                    posX = 0;
                    posY = 0;
                    selectedView = null;
                    selectedPosition = 0;
                }
            }
        }
        // With an item click listener the gesture is consumed, so the move and up events of a tap
        // come back to this view.
        return super.onTouchEvent(event) || mOnItemClickListener != null;
    }
}
