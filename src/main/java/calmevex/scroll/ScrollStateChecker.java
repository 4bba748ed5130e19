/*
 * Answers whether the content may scroll up or down at the last touch. If nextChecker is set, both
 * queries go to it entirely. Otherwise they go to TaskReporter helpers, which get the content view
 * and the stored event; the inverted flag changes which helper answers the upward query.
 */
package calmevex.scroll;

import android.view.MotionEvent;
import android.view.View;

import calmevex.report.TaskReporter;

public class ScrollStateChecker {
            public ScrollStateChecker nextChecker;
            /**
             * ScrollableChildHelper.dispatchTouch sets this to its copy of the touch, offset into
             * anchor-view coordinates; it is null until assigned.
             */
            public MotionEvent event;
            public boolean inverted;

            /**
             * View 是否可以上滚
             *
             * @param contentView 内容View
             * @return 是否可以上滚
             */
            public boolean canScrollUpFrom(View contentView) {
                if (nextChecker != null) {
                    return nextChecker.canScrollUpFrom(contentView);
                }
                // When inverted, up is allowed only if hasTouchDownTarget is false; otherwise
                // hasNonScrollTouchTarget decides.
                if (inverted) {
                    return !TaskReporter.hasTouchDownTarget(contentView, event);
                } else {
                    return TaskReporter.hasNonScrollTouchTarget(contentView, event);
                }
            }

            /**
             * View 是否可以下滚
             *
             * @param contentView 内容View
             * @return 是否可以下滚
             */
            public boolean canScrollDownFrom(View contentView) {
                // The downward query ignores inverted and always asks hasTouchUpTarget when there
                // is no delegate.
                if (nextChecker != null) {
                    return nextChecker.canScrollDownFrom(contentView);
                }
                return TaskReporter.hasTouchUpTarget(contentView, event);
            }
        }
