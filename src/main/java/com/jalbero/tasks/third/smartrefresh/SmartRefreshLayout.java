package com.jalbero.tasks.third.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.third.smartrefresh.footer.ClassicsFooter;
import com.jalbero.tasks.third.smartrefresh.header.ClassicsHeader;

import calmevex.anim.ExponentialInterpolator;
import calmevex.api.LoadComponent;
import calmevex.api.RefreshComponent;
import calmevex.api.RefreshKernel;
import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;
import calmevex.listener.ItemListener;
import calmevex.listener.RemovalListener;
import calmevex.scroll.ScrollableChildHelper;

/**
 * 下拉刷新、上拉加载布局：唯一的子 View 是内容，头部在内容上方，底部在内容下方。
 * 内容滚到底部或手指上拉松开时回调加载更多，下拉松开时回调刷新。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * 回弹动画时长
     */
    public static final int REBOUND_DURATION = 250;

    /**
     * Null until it is set, or until attach adds a ClassicsHeader.
     */
    public RefreshComponent refreshHeader;
    public LoadComponent refreshFooter;
    /**
     * The single content child. contentHelper is created together with it, so the two are non-null
     * together.
     */
    public View contentView;
    public ScrollableChildHelper contentHelper;
    public RemovalListener refreshListener;
    public ItemListener loadMoreListener;
    public final RefreshKernelImpl kernel = new RefreshKernelImpl();

    public boolean enableRefresh = true;
    public boolean enableLoadMore = true;
    public boolean noMoreData;
    public RefreshState state = RefreshState.None;

    /**
     * 当前偏移：正数为下拉露出头部，负数为上拉露出底部
     */
    public int spinner;
    public int headerHeight;
    public int footerHeight;
    public int touchSlop;
    public float downY;
    /**
     * True only from the start of a drag until the finger lifts or the gesture is canceled.
     */
    public boolean dragging;
    /**
     * Non-null while a rebound runs; no new drag can start in that time.
     */
    public ValueAnimator reboundAnimator;

    /**
     * Set through the kernel; 0 means no background is drawn.
     */
    public int headerBackgroundColor;
    public int footerBackgroundColor;
    public final Paint backgroundPaint = new Paint();

    /**
     * 内容滚动时检查是否到底：RecyclerView 用自己的滚动监听，其它内容用窗口的滚动通知
     */
    public final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            autoLoadMore();
        }
    };
    public final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            autoLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drag starts only after the finger moves past this distance.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    //<editor-fold desc="设置">

    /**
     * 设置刷新头部
     */
    public SmartRefreshLayout setRefreshHeader(RefreshComponent header) {
        // The old header view is removed first, so only one header is ever a child. header must
        // not be null.
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        View view = header.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params of another type are replaced with full width and wrap height.
        addView(view, lp instanceof LayoutParams ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Keeps the helper's header reference in step when the header is swapped after the content
        // is set.
        if (contentHelper != null) {
            contentHelper.headerView = view;
        }
        return this;
    }

    /**
     * 设置加载底部
     */
    public SmartRefreshLayout setRefreshFooter(LoadComponent footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        View view = footer.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, lp instanceof LayoutParams ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (contentHelper != null) {
            contentHelper.footerView = view;
        }
        // A new footer picks up the current no-more-data flag.
        if (footer instanceof ClassicsFooter) {
            ((ClassicsFooter) footer).setNoMoreData(noMoreData);
        }
        return this;
    }

    /**
     * 设置刷新监听
     */
    public SmartRefreshLayout setOnRefreshListener(RemovalListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * 设置加载更多监听
     */
    public SmartRefreshLayout setOnLoadMoreListener(ItemListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * 是否启用下拉刷新
     */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public boolean isRefreshEnabled() {
        return enableRefresh;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return enableLoadMore;
    }
    //</editor-fold>

    //<editor-fold desc="完成">

    /**
     * 完成加载
     */
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    /**
     * 延时完成加载
     */
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    /**
     * 延时完成加载，并指明成功与否
     */
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success) {
        return finishLoadMore(delayed, success, false);
    }

    /**
     * 完成加载并标记没有更多数据
     */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /**
     * 恢复没有更多数据的原始状态
     */
    public SmartRefreshLayout resetNoMoreData() {
        setNoMoreData(false);
        return this;
    }

    /**
     * 延时完成刷新
     */
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /**
     * 延时完成刷新，并指明成功与否
     */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked after the delay. If the refresh has already ended or another state has
                // taken over, the call does nothing.
                if (state != RefreshState.Refreshing) {
                    return;
                }
                // The header's return value is how long its finished display stays before the
                // rebound. A negative value counts as 0.
                int finishDelay = refreshHeader != null ? refreshHeader.onFinish(SmartRefreshLayout.this, success) : 0;
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(0, finishDelay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set even when not loading, so it still applies if loading has
                // already ended.
                if (noMore) {
                    setNoMoreData(true);
                }
                if (state != RefreshState.Loading) {
                    return;
                }
                int finishDelay = refreshFooter != null ? refreshFooter.onFinish(SmartRefreshLayout.this, success) : 0;
                setState(RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(0, finishDelay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (refreshFooter instanceof ClassicsFooter) {
            ((ClassicsFooter) refreshFooter).setNoMoreData(noMore);
        }
    }
    //</editor-fold>

    //<editor-fold desc="状态与动画">

    public void setState(RefreshState newState) {
        RefreshState oldState = state;
        // A repeated state is dropped, so header and footer are notified once per change.
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    public void moveSpinner(int position) {
        spinner = position;
        if (contentHelper != null) {
            contentHelper.moveContent(position);
        }
        // Header callbacks fire only for zero or positive offsets and footer callbacks only for
        // zero or negative ones, so at 0 both are told. Example: headerHeight 100 and position 150
        // give percent 1.5.
        if (position >= 0 && refreshHeader != null && headerHeight > 0) {
            float percent = 1f * position / headerHeight;
            if (dragging) {
                refreshHeader.onPulling(percent, position, headerHeight, headerHeight * 2);
            } else {
                refreshHeader.onReleasing(percent, position, headerHeight, headerHeight * 2);
            }
        }
        if (position <= 0 && refreshFooter != null && footerHeight > 0) {
            float percent = -1f * position / footerHeight;
            if (dragging) {
                refreshFooter.onLoadPulling(percent, -position, footerHeight, footerHeight * 2);
            } else {
                refreshFooter.onLoadReleasing(percent, -position, footerHeight, footerHeight * 2);
            }
        }
        invalidate();
    }

    /**
     * 把偏移动画到 target，结束后进入 endState
     */
    public void animateSpinner(int target, final RefreshState endState) {
        // The running animation is canceled first. Its listener sees the cancel and does not apply
        // its end state.
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        // Already at the target: there is no animation and the end state applies at once.
        if (spinner == target) {
            reboundAnimator = null;
            setState(endState);
            return;
        }
        reboundAnimator = ValueAnimator.ofInt(spinner, target);
        reboundAnimator.setDuration(REBOUND_DURATION);
        reboundAnimator.setInterpolator(new ExponentialInterpolator());
        reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((int) animation.getAnimatedValue());
            }
        });
        reboundAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel also fires onAnimationEnd. This flag stops a canceled animation from
            // overwriting reboundAnimator or the state set by its replacement.
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    reboundAnimator = null;
                    setState(endState);
                }
            }
        });
        reboundAnimator.start();
    }

    public void startRefresh() {
        // The state becomes Refreshing before the rebound, and the rebound also ends in
        // Refreshing, so the header stays open. The listener runs immediately, not after the
        // animation.
        setState(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.onReleased(this, headerHeight, headerHeight * 2);
            refreshHeader.onStartAnimator(this, headerHeight, headerHeight * 2);
        }
        animateSpinner(headerHeight, RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        setState(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.onLoadReleased(this, footerHeight, footerHeight * 2);
            refreshFooter.onStartAnimator(this, footerHeight, footerHeight * 2);
        }
        // A negative target opens the footer.
        animateSpinner(-footerHeight, RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * 内容滚到底部时自动加载更多（内容不满一屏时不会触发）
     */
    public void autoLoadMore() {
        // Runs only from the idle state, so it cannot start during a refresh, a drag or a load
        // already in progress.
        if (state != RefreshState.None || !enableLoadMore || noMoreData || loadMoreListener == null || contentView == null) {
            return;
        }
        View target = contentHelper.scrollTarget != null ? contentHelper.scrollTarget : contentView;
        // The content must be unable to scroll further down but able to scroll up. Content that
        // fits without scrolling fails the second check.
        if (target.getVisibility() == View.VISIBLE && !target.canScrollVertically(1) && target.canScrollVertically(-1)) {
            startLoadMore();
        }
    }
    //</editor-fold>

    //<editor-fold desc="手势">

    /**
     * 触摸点下没有还能上滚的 View：可以下拉刷新
     */
    public boolean canPullDown() {
        // Only called from touch handling, after contentHelper is known to be non-null.
        return enableRefresh && refreshHeader != null && contentHelper.touchChecker.canScrollUpFrom(contentHelper.anchorView);
    }

    /**
     * 触摸点下的 View 已滚到底：可以上拉加载
     */
    public boolean canPullUp() {
        return enableLoadMore && refreshFooter != null && contentHelper.touchChecker.canScrollDownFrom(contentHelper.anchorView);
    }

    /**
     * 手指移过 touchSlop 且方向上允许拖动时开始拖动
     */
    public boolean startDragIfNeeded(MotionEvent ev) {
        // No new drag starts while a refresh or load is in progress or while a rebound is
        // animating.
        if (dragging || state != RefreshState.None || reboundAnimator != null) {
            return dragging;
        }
        float dy = ev.getY() - downY;
        if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
            dragging = true;
            // Reset to the current point so the offset starts at 0 instead of jumping by
            // touchSlop.
            downY = ev.getY();
            if (getParent() != null) {
                // Keeps an outer scrolling parent from taking over the gesture once the pull has
                // started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentHelper == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // The helper also gets the down event.
                contentHelper.dispatchTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            default:
                break;
        }
        // Events go to the children until a drag starts; from then on this layout takes them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentHelper == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(event)) {
                    // 阻尼：拖动距离的一半
                    int position = (int) ((event.getY() - downY) / 2);
                    if (position > 0 && canPullDown()) {
                        position = Math.min(position, headerHeight * 2);
                        setState(position >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (position < 0 && canPullUp()) {
                        position = Math.max(position, -footerHeight * 2);
                        // With no more data the footer can still be pulled, but it never reaches
                        // ReleaseToLoad.
                        setState(-position >= footerHeight && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        // A pull in a direction that is not allowed snaps back to 0 and returns to
                        // idle.
                        position = 0;
                        setState(RefreshState.None);
                    }
                    moveSpinner(position);
                }
                // The event is always consumed, even before the drag starts.
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a lift, so past the threshold it still starts a refresh or
            // load.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        animateSpinner(0, RefreshState.None);
                    }
                }
                return true;
            default:
                return true;
        }
    }
    //</editor-fold>

    //<editor-fold desc="布局">

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is not the header or footer becomes the content; later children are
        // ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader != null && child == refreshHeader.getView()) {
                continue;
            }
            if (refreshFooter != null && child == refreshFooter.getView()) {
                continue;
            }
            setContentView(child);
            break;
        }
    }

    public void setContentView(View view) {
        // Moves the scroll listener from the old RecyclerView to the new one, so only the current
        // content triggers auto load.
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).removeOnScrollListener(recyclerScrollListener);
        }
        contentView = view;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(recyclerScrollListener);
        }
        // A fresh helper replaces the old one, so the header and footer references are copied in
        // again.
        contentHelper = new ScrollableChildHelper(view);
        if (refreshHeader != null) {
            contentHelper.headerView = refreshHeader.getView();
        }
        if (refreshFooter != null) {
            contentHelper.footerView = refreshFooter.getView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Content added in code, without inflation, is found here.
        if (contentView == null) {
            onFinishInflate();
        }
        // The default header and footer are only added when none were set before attach.
        if (refreshHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (refreshFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        // RecyclerView content already reports scrolling through its own listener.
        if (!(contentView instanceof RecyclerView)) {
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (reboundAnimator != null) {
            // end is used rather than cancel, so the pending end state is still applied.
            reboundAnimator.end();
            reboundAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Always takes the full size offered by the parent.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (contentView != null) {
            contentView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        if (refreshHeader != null) {
            int oldHeight = headerHeight;
            headerHeight = measureEdge(refreshHeader.getView(), innerWidth);
            // init runs only when the measured height changes. The component then gets its height
            // and its drag limit (twice that height) once per new size.
            if (oldHeight != headerHeight) {
                refreshHeader.init(kernel, headerHeight, headerHeight * 2);
            }
        }
        if (refreshFooter != null) {
            int oldHeight = footerHeight;
            footerHeight = measureEdge(refreshFooter.getView(), innerWidth);
            if (oldHeight != footerHeight) {
                refreshFooter.init(kernel, footerHeight, footerHeight * 2);
            }
        }
        setMeasuredDimension(width, height);
    }

    public int measureEdge(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A positive fixed height is used exactly. Wrap content or match parent is measured at the
        // view's natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            // The header sits just above the content and the footer just below it, both outside
            // the padded area.
            header.layout(left, top - headerHeight, left + header.getMeasuredWidth(), top);
        }
        if (refreshFooter != null) {
            View footer = refreshFooter.getView();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so it lies underneath them. Example: spinner 80 fills 80px
        // down from the top padding.
        if (spinner > 0 && headerBackgroundColor != 0) {
            backgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + spinner, backgroundPaint);
        } else if (spinner < 0 && footerBackgroundColor != 0) {
            backgroundPaint.setColor(footerBackgroundColor);
            int bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(0, bottom + spinner, getWidth(), bottom, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted; other types are converted through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height; margins from the source are not kept.
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * 头部或底部露出时的背景色，0 为不画
         */
        public int backgroundColor = 0;
        /**
         * 变换方式，null 时由组件按高度决定
         */
        public SpinnerStyle spinnerStyle = null;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
    //</editor-fold>

    /**
     * 头部、底部在 init 时拿到的内核：替它们画露出区域的背景
     */
    public class RefreshKernelImpl implements RefreshKernel {

        public void setRefreshBackgroundColor(int backgroundColor) {
            headerBackgroundColor = backgroundColor;
            invalidate();
        }

        public void setLoadBackgroundColor(int backgroundColor) {
            footerBackgroundColor = backgroundColor;
            invalidate();
        }
    }
}
