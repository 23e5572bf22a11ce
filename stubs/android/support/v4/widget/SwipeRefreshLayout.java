// Stand-in for the support library's SwipeRefreshLayout, under the names the app's files use:
// pull-to-refresh around one scrolling child, with a spinner drawn at the top while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    /** Told when the list is pulled down from its top. */
    public interface b {
        void a();
    }

    private b listener;
    private boolean refreshing;
    private int[] colors = {0xff33b5e5};
    private float downY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    /** The spinner's colours; the stand-in draws the first. */
    public void a(int... colors) {
        this.colors = colors;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    private float pullDistance(MotionEvent event) {
        return downY < 0 ? 0 : event.getY() - downY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = childAtTop() ? event.getY() : -1;
        }
        return childAtTop() && pullDistance(event) > 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (pullDistance(event) > 64 * getResources().getDisplayMetrics().density) {
                setRefreshing(true);
                if (listener != null)
                    listener.a();
            }
            downY = -1;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(colors[0]);
            RectF box = new RectF(getWidth() / 2f - 16 * density, 16 * density, getWidth() / 2f + 16 * density, 48 * density);
            canvas.drawArc(box, 0, 270, false, paint);
        }
    }
}
