/*
 * Turns an animator's running value into per-frame scroll deltas for a PathLayoutManager and
 * requests a layout after each frame.
 */
package calmevex.path;

import android.animation.ValueAnimator;

import com.jalbero.tasks.adapter.layoutmanager.PathLayoutManager;

public class PathAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public float lastValue;
  public final PathLayoutManager layoutManager;

  public PathAnimatorUpdateListener(PathLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    float value = (Float) animation.getAnimatedValue();
    // The delta since the previous frame: values 30 then 45 give dy 15. lastValue starts at 0, so
    // the first delta is measured from 0.
    final float dy = value - lastValue;
    // The same delta scrolls vertically when the manager can, otherwise horizontally.
    if (layoutManager.canScrollVertically()) {
      layoutManager.updateOffsetY(dy);
    } else {
      layoutManager.updateOffsetX(dy);
    }
    layoutManager.requestLayout();
    lastValue = value;
  }
}
