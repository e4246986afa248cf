/*
 * A vertical layout whose first child is a hidden text header and whose second child is the
 * content. Dragging down from the content's top shows hint text, and releasing past a threshold
 * starts a refresh through the PtrHandler. The mRefreshing flag allows only one refresh at a time.
 * autoRefresh sets it and calls onRefreshBegin; the host must call refreshComplete to clear it and
 * hide the header. A handler must be set before any touch or refresh, because both call it
 * directly.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PtrFrameLayout extends LinearLayout {
    private final TextView mHeader;
    private PtrHandler mPtrHandler;
    private boolean mRefreshing;
    private float mDownY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setVisibility(GONE);
        // The header is added in the constructor, before children inflated from XML, so
        // getChildAt(1) is the first XML child.
        addView(mHeader);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void autoRefresh(boolean atOnce) {
        // A call while a refresh is already running does nothing and does not call the handler
        // again.
        if (!mRefreshing) {
            mRefreshing = true;
            showHeader("正在刷新...");
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // The hook runs only when a refresh was actually running.
            onRefreshComplete();
        }
        // Runs even when no refresh was running, so a cancelled drag still hides its hint.
        mHeader.setVisibility(GONE);
    }

    protected void onRefreshComplete() {
    }

    protected void showHeader(String text) {
        mHeader.setText(text);
        mHeader.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here because onTouchEvent sees only the events that
            // come after interception.
            mDownY = event.getY();
        }
        // Takes over the gesture only when all of these hold: no refresh is running, the event is
        // a move, the pointer is more than the touch slop below the down point, and the handler
        // agrees child 1 is at its top. After that, onTouchEvent receives the events.
        return !mRefreshing && event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && mPtrHandler.checkCanDoRefresh(this, getChildAt(1), mHeader);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The threshold is 100 pixels from the down point. With a down at y 10, a move to 400 is
        // 390 past, which is far enough; a move to 60 is 50 past, which is not.
        boolean farEnough = event.getY() - mDownY > 100;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            showHeader(farEnough ? "释放立即刷新" : "下拉刷新");
        } else if (event.getAction() == MotionEvent.ACTION_UP && farEnough) {
            autoRefresh(true);
        } else if (event.getAction() != MotionEvent.ACTION_DOWN) {
            mHeader.setVisibility(GONE);
        }
        // Always consumes the event, so the later moves and the final up keep arriving here.
        return true;
    }
}
