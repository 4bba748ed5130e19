/*
 * Tracks a refresh layout's content and finds the scrollable child under each touch, so gesture
 * code can tell whether a drag belongs to that child or to the layout. dispatchTouch must run for
 * touch events first: it copies the event into anchorView coordinates, gives it to touchChecker
 * and updates scrollTarget through findTouchTarget. canScrollDown and canScrollUp combine the
 * isAtTop and isAtBottom flags, which OffsetChangedListener for example sets, with touchChecker's
 * verdict. createScrollAnimatorListener lets an animation scroll scrollTarget, while moveContent
 * and measureHeight handle translation and sizing.
 */
package calmevex.scroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.viewpager.widget.ViewPager;

import calmevex.api.ScrollBehavior;
import calmevex.report.TaskReporter;

/**
 * 滚动视图查找策略(Android手势中Target查找)：找到触摸位置下的滚动视图，并判断是否可以拖动
 */
public class ScrollableChildHelper implements ScrollBehavior {

    //<editor-fold desc="基础逻辑">
    public View contentView;
    /**
     * Optional; when set, moveContent moves it only for positive positions.
     */
    public View headerView;
    /**
     * Optional; when set, moveContent moves it only for negative positions.
     */
    public View footerView;
    /**
     * The view touches are mapped into and the search starts from; both constructors set it to
     * contentView.
     */
    public View anchorView;
    /**
     * The last scrollable view found under a touch; it is kept when a later search finds none.
     */
    public View scrollTarget;

    public ScrollableChildHelper(View contentView) {
        this.contentView = contentView;
        this.anchorView = contentView;
    }

    public ScrollableChildHelper(Context context) {
        // A fresh plain View is not a ViewGroup, so findTouchTarget on it returns its default
        // unchanged.
        anchorView = contentView = new View(context);
    }

    /**
     * 把View内容移动到指定位置(Y轴方向)
     */
    public void moveContent(int position) {
        // Position 120 gives content 120, header 120 and footer 0; position -80 gives content -80,
        // header 0 and footer -80.
        contentView.setTranslationY(position);
        if (headerView != null) {
            headerView.setTranslationY(Math.max(0, position));
        }
        if (footerView != null) {
            footerView.setTranslationY(Math.min(0, position));
        }
    }

    /**
     * 是否是滚动视组件
     */
    public boolean isScrollableView(View contentView) {
        // ViewPager counts as scrollable here, but findTouchTarget still descends into it instead
        // of stopping.
        return contentView instanceof AbsListView //ListView GridView
                || contentView instanceof ScrollView
                || contentView instanceof ScrollingView // RecyclerView
                || contentView instanceof NestedScrollingChild
                || contentView instanceof NestedScrollingParent
                || contentView instanceof WebView
                || contentView instanceof ViewPager;
    }
    //</editor-fold>

    //<editor-fold desc="判断方法">

    /**
     * 位于顶部且触摸检查允许下滚时返回 true
     */
    public boolean canScrollDown() {
        // Needs both the isAtTop flag and the checker's downward verdict for the anchor view.
        return isAtTop && touchChecker.canScrollDownFrom(anchorView);
    }

    /**
     * 位于底部且触摸检查允许上滚时返回 true
     */
    public boolean canScrollUp() {
        // Needs both the isAtBottom flag and the checker's upward verdict.
        return isAtBottom && touchChecker.canScrollUpFrom(anchorView);
    }
    //</editor-fold>

    //<editor-fold desc="判断变量">

    //<editor-fold desc="判断是否位于顶部或者底部">
    public int lastOffset = Integer.MAX_VALUE;
    /**
     * 是否位于顶部, 这个属性提供给手势分析，判断是否可以直接下拉
     */
    public boolean isAtTop = true;

    /**
     * 是否位于底部, 这个属性提供给手势分析，判断是否可以直接上拉
     */
    public boolean isAtBottom = true;
    //</editor-fold>

    //<editor-fold desc="ScrollChecker">

    public ScrollStateChecker touchChecker = new ScrollStateChecker();
    public void setTouchChecker(ScrollStateChecker checker) {
        // The parameter is typed ScrollStateChecker, so any non-null checker replaces the current
        // one, while null takes the else branch and clears the current checker's nextChecker.
        if (checker instanceof ScrollStateChecker) {
            this.touchChecker = checker;
        } else {
            this.touchChecker.nextChecker = checker;
        }
    }

    /**
     * The copy made in dispatchTouch, offset by the anchor's left and top.
     */
    public MotionEvent lastEvent;
    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="判断方法">

    /**
     * 创建让滚动目标随动画值滚动的监听，条件不满足时返回 null
     *
     * @param startY 动画起始值，其正负决定滚动方向
     * @return 动画监听，或 null
     */
    public ValueAnimator.AnimatorUpdateListener createScrollAnimatorListener(final int startY) {
        // A negative startY needs TaskReporter.canScrollDown on the target, and a positive one
        // needs canScrollUp. A startY of zero, no target or a refused direction returns null.
        if (scrollTarget != null && startY != 0 && ((startY < 0 && TaskReporter.canScrollDown(scrollTarget)) || (startY > 0 && TaskReporter.canScrollUp(scrollTarget)))) {
            return new ValueAnimator.AnimatorUpdateListener() {
                // Holds the last value applied, so each frame scrolls only by the change. For
                // example, frames -200 then -150 scroll by 50.
                int current = startY;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast sits outside the try, so the animator must yield Integer values.
                    int position = (int) animation.getAnimatedValue();
                    try {
                        if (scrollTarget instanceof AbsListView) {
                            AbsListView absListView = (AbsListView) scrollTarget;
                            int dy = position - current;
                            // From KitKat on, lists scroll with scrollListBy. Older ListViews move
                            // their first child's top by -dy through setSelectionFromTop, and
                            // other AbsListViews use smoothScrollBy with a duration of 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                absListView.scrollListBy(dy);
                            } else if (absListView instanceof ListView) {
                                int first = absListView.getFirstVisiblePosition();
                                if (first != ListView.INVALID_POSITION) {
                                    View firstView = absListView.getChildAt(0);
                                    if (firstView != null) {
                                        ((ListView) absListView).setSelectionFromTop(first, firstView.getTop() - dy);
                                    }
                                }
                            } else {
                                absListView.smoothScrollBy(dy, 0);
                            }
                        } else {
                            int dy = position - current;
                            scrollTarget.scrollBy(0, dy);
                        }
                    } catch (Throwable e) {
                        //to do nothing
                    }
                    // Updated even when scrolling threw, so the next frame applies only its own
                    // change.
                    current = position;
                }
            };
        }
        return null;
    }
    //</editor-fold>

    // <editor-fold desc="查找TouchTarget相关方法">

    public void dispatchTouch(MotionEvent touchEvent) {
        // A copy is made so that the offset below does not alter the caller's event.
        lastEvent = MotionEvent.obtain(touchEvent);
        // A touch at (100, 300) with the anchor at left 0 and top 50 becomes (100, 250).
        lastEvent.offsetLocation(-anchorView.getLeft(), -anchorView.getTop());
        touchChecker.event = lastEvent;
        // Passing the current target as the default keeps it when nothing scrollable lies under
        // the touch.
        scrollTarget = findTouchTarget(anchorView, lastEvent, scrollTarget);
    }

    /**
     * 查找所下滑冲突的滚动布局
     */
    public View findTouchTarget(View contentView, MotionEvent event, View defaultView) {
        // Children are tried from last to first, and the first hit decides the result. A
        // scrollable hit is returned. A ViewPager or other non-scrollable hit is searched
        // recursively with the event shifted by point. A hit on a plain leaf returns defaultView
        // without trying its siblings.
        if (contentView instanceof ViewGroup && event != null) {
            //布局下找子child，多半会找到滚动布局
            ViewGroup viewGroup = (ViewGroup) contentView;
            int childAtCount = viewGroup.getChildCount();
            PointF point = new PointF();
            while (childAtCount > 0) {
                View child = viewGroup.getChildAt(childAtCount - 1);
                if (TaskReporter.isPointInView(viewGroup, child, event.getX(), event.getY(), point)) {
                    if (child instanceof ViewPager || !isScrollableView(child)) {
                        MotionEvent childEvent = MotionEvent.obtain(event);
                        // point holds the offset that isPointInView computed for the child, moving
                        // the copied event into that child's coordinates.
                        childEvent.offsetLocation(point.x, point.y);
                        return findTouchTarget(child, childEvent, defaultView);
                    } else {
                        return child; //找到滚动组件
                    }
                }
                childAtCount--;
            }
        }
        return defaultView;
    }
    //</editor-fold>

    // <editor-fold desc="计算组件高度">
    /**
     * 测量View的高度
     */
    public static int measureHeight(View header) {
        ViewGroup.LayoutParams paramsOld = header.getLayoutParams();
        // Without params, the view is measured as MATCH_PARENT wide and WRAP_CONTENT tall.
        ViewGroup.LayoutParams params = paramsOld != null ? paramsOld : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        // Only a positive height is exact, so 150 gives EXACTLY 150; 0, MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) are all measured as UNSPECIFIED.
        if (lpHeight > 0) {
            lpHeight = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            lpHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthSpec, lpHeight);
        return header.getMeasuredHeight();
    }
    //</editor-fold>

}
