// Stand-in for SwipeMenuListView: a ListView whose rows show the creator's menu when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = INVALID_POSITION;
    private int swipePosition = INVALID_POSITION;
    private boolean swiped;
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at the given adapter position, as a left swipe on it does. */
    public void smoothOpenMenu(int position) {
        // The menu appears at once with no slide, unlike the real list's animation: the position
        // is stored and each visible Row re-binds to show or hide its menu view, while rows bound
        // later read openPosition in bind.
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Row) {
                ((Row) getChildAt(i)).bind(getFirstVisiblePosition() + i);
            }
        }
    }

    public void smoothCloseMenu() {
        smoothOpenMenu(INVALID_POSITION);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swipePosition = pointToPosition((int) downX, (int) downY);
            swiped = false;
        } else if (swiped) {
            return true;
        } else if (action == MotionEvent.ACTION_MOVE && swipePosition != INVALID_POSITION) {
            float dx = event.getX() - downX;
            // One move past the touch slop that is more horizontal than vertical opens the whole
            // menu (left) or closes any open menu (right) at once; unlike the real list, the row
            // never follows the finger.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                swiped = true;
                smoothOpenMenu(dx < 0 ? swipePosition : INVALID_POSITION);
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private class Row extends LinearLayout {

        final SwipeMenu menu = new SwipeMenu(getContext());
        final LinearLayout menuView = new LinearLayout(getContext());
        int position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, new LayoutParams(0, params != null ? params.height : LayoutParams.WRAP_CONTENT, 1));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                int index = i;
                button.setOnClickListener(v -> onMenuItemClick(this, index));
                menuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void bind(int position) {
            this.position = position;
            menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
        }
    }

    private void onMenuItemClick(Row row, int index) {
        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            smoothCloseMenu();
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) {
                row = new Row(content);
            }
            row.bind(position);
            return row;
        }
    }
}
