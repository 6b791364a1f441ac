// Stand-in for AndroidSlidingUpPanel's com.sothree.slidinguppanel.SlidingUpPanelLayout 3.4 (not the
// real library, which needs the old support library). Two children: the main content, then the
// panel, which sits collapsed at the bottom showing its top panelHeight pixels (default 68 dp, or
// an app attr "umanoPanelHeight"). A tap on the drag view toggles expanded/collapsed; dragging from
// it moves the panel, which settles at the nearer end. No animation.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private int panelHeight;
    private PanelState state = PanelState.COLLAPSED;
    private float slideOffset;
    private View dragView;
    private boolean tracking;
    private float downY, downOffset;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        panelHeight = Math.round(68 * getResources().getDisplayMetrics().density);
        int attr = getResources().getIdentifier("umanoPanelHeight", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            panelHeight = a.getDimensionPixelSize(0, panelHeight);
            a.recycle();
        }
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setDragView(View view) {
        dragView = view;
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPanelState(state == PanelState.EXPANDED || state == PanelState.ANCHORED
                            ? PanelState.COLLAPSED : PanelState.EXPANDED);
                }
            });
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        slideOffset = newState == PanelState.EXPANDED || newState == PanelState.ANCHORED ? 1
                : newState == PanelState.HIDDEN ? -1 : 0;
        changeState(newState);
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void changeState(PanelState newState) {
        requestLayout();
        View panel = panel();
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, slideOffset);
        }
        PanelState previous = state;
        state = newState;
        if (previous != newState) {
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelStateChanged(panel, previous, newState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(exactWidth,
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        }
        View panel = panel();
        if (panel != null) {
            int h = panel.getLayoutParams().height;
            panel.measure(exactWidth, h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : h == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /** How far the panel's top moves between collapsed and expanded. */
    private int range() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            int top = slideOffset < 0 ? height : Math.round(height - panelHeight - slideOffset * range());
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private boolean inDragView(MotionEvent ev) {
        if (dragView == null || !dragView.isShown()) {
            return false;
        }
        int[] mine = new int[2], its = new int[2];
        getLocationInWindow(mine);
        dragView.getLocationInWindow(its);
        Rect rect = new Rect(its[0] - mine[0], its[1] - mine[1], 0, 0);
        rect.right = rect.left + dragView.getWidth();
        rect.bottom = rect.top + dragView.getHeight();
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = inDragView(ev) && state != PanelState.HIDDEN;
                downY = ev.getY();
                downOffset = slideOffset;
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && Math.abs(ev.getY() - downY) > touchSlop;
            default:
                tracking = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking || range() == 0) {
            return false;
        }
        float offset = Math.max(0, Math.min(1, downOffset + (downY - ev.getY()) / range()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                slideOffset = offset;
                changeState(PanelState.DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                setPanelState(offset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                return true;
            default:
                return true;
        }
    }
}
