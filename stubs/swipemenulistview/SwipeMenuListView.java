package swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the swipe-menu library (not served by any registry): a ListView whose rows open a
 * menu of buttons beside them when swiped to the left. Each row is wrapped in a container whose
 * second child, at its right end, holds the menu of the open row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private int openPosition = INVALID_POSITION;
    private SwipeMenu openMenu;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public boolean isMenuOpened() {
        return openPosition != INVALID_POSITION;
    }

    public void closeMenu() {
        int position = openPosition;
        openPosition = INVALID_POSITION;
        openMenu = null;
        bindVisibleRow(position);
    }

    private void openMenu(int position) {
        if (position == INVALID_POSITION || menuCreator == null) {
            return;
        }
        closeMenu();
        openMenu = new SwipeMenu();
        menuCreator.create(openMenu);
        openPosition = position;
        bindVisibleRow(position);
    }

    private void bindVisibleRow(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (position != INVALID_POSITION && row != null) {
            bindMenu((ViewGroup) row, position);
        }
    }

    /** Fills the menu of the open row and slides that row left by the menu's width. */
    private void bindMenu(ViewGroup row, final int position) {
        LinearLayout menuView = (LinearLayout) row.getChildAt(1);
        menuView.removeAllViews();
        int width = 0;
        if (position == openPosition) {
            final SwipeMenu menu = openMenu;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                View button = menu.getMenuItems().get(i).createView(getContext());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // The listener's return value is ignored here and the menu always closes
                        // after a click, unlike the library, where returning true keeps the menu
                        // open.
                        closeMenu();
                    }
                });
                menuView.addView(button);
                width += button.getLayoutParams().width;
            }
        }
        // The row jumps straight to its offset, while the library slides it there with an
        // animation and closes it the same way.
        row.getChildAt(0).setTranslationX(-width);
    }

    /**
     * A move to the left past the touch slop, more horizontal than vertical, is a swipe: the rows
     * get a cancel, and the lift opens the menu of the row where the touch began. Anything else
     * goes to the list and its rows as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // The menu opens only on lift, with the row unmoved during the swipe, unlike
                    // the library, which drags the row with the finger and then opens or closes it
                    // by how far it was dragged.
                    openMenu(pointToPosition((int) downX, (int) downY));
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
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
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout container = (FrameLayout) convertView;
                if (container == null) {
                    container = new FrameLayout(getContext());
                    container.addView(new LinearLayout(getContext()), new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
                }
                View oldRow = container.getChildCount() > 1 ? container.getChildAt(0) : null;
                View row = adapter.getView(position, oldRow, parent);
                if (row != oldRow) {
                    if (oldRow != null) {
                        container.removeViewAt(0);
                    }
                    container.addView(row, 0, new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                bindMenu(container, position);
                return container;
            }
        });
    }
}
