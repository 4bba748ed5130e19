/*
 * Animator listener tied to one item index of a PathLayoutManager that records whether its
 * animation was cancelled.
 */
package calmevex.path;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalbero.tasks.adapter.layoutmanager.PathLayoutManager;

public class PathAnimatorListener extends AnimatorListenerAdapter {

  public final PathLayoutManager layoutManager;
  public final int index;

  public boolean cancelled;

  public PathAnimatorListener(PathLayoutManager layoutManager, int index) {
    this.layoutManager = layoutManager;
    this.index = index;
  }

  @Override public void onAnimationCancel(Animator animation) {
    cancelled = true;
  }

  @Override public void onAnimationEnd(Animator animation) {
    // The end handling runs only when the animation was not cancelled and the manager's
    // listenerEnabled flag is set.
    if (!cancelled) {
      PathLayoutManager layoutManager = this.layoutManager;
      if (layoutManager.listenerEnabled) {
        PathLayoutManager.Listener listener = layoutManager.listener;
      }
    }
  }
}
