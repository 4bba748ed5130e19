/*
 * Samples every contour of a Path at about half-unit spacing, storing each sample's position and
 * tangent angle in parallel arrays that are concatenated across contours. getPosTanAt then maps a
 * fraction from 0 to 1 onto a sample index. The single PosTan instance is reused and overwritten
 * on each lookup.
 */
package calmevex.path;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.jalbero.tasks.adapter.layoutmanager.PosTan;

public class PathSampler {

  public float[] xs;
  public float[] ys;
  public float[] angles;
  public int pointCount;

  /**
   * Largest sampled coordinates; they start at 0, so they never go below 0.
   */
  public float maxX;
  public float maxY;

  public PosTan posTan;

  public PathSampler(Path path) {
    if (path == null || path.isEmpty()) {
      throw new NullPointerException("path is empty!");
    }
    PathMeasure pathMeasure = new PathMeasure(path, false);
    xs = new float[0];
    ys = new float[0];
    angles = new float[0];
    do {
      float contourLength = pathMeasure.getLength();
      // One sample per half unit plus the end point: a contour of length 10 gives 21 samples
      // spaced 0.5 apart.
      int segmentCount = (int) (contourLength / 0.5F) + 1;
      float[] xsContour = new float[segmentCount];
      float[] ysContour = new float[segmentCount];
      float[] anglesContour = new float[segmentCount];
      float[] pos = new float[2];
      float[] tan = new float[2];
      for (int i = 0; i < segmentCount; i++) {
        float distance = i * contourLength / (segmentCount - 1);
        pathMeasure.getPosTan(distance, pos, tan);
        if (pos[0] > maxX) {
          maxX = pos[0];
        }
        if (pos[1] > maxY) {
          maxY = pos[1];
        }
        xsContour[i] = pos[0];
        ysContour[i] = pos[1];
        // The tangent direction is converted to degrees and moved into the range 0 to 360.
        double rad = Math.atan2(tan[1], tan[0]);
        float angle = (float) (rad * 180 / Math.PI);
        if (angle < 0) angle += 360;
        if (angle > 360) angle %= 360;
        anglesContour[i] = angle;
      }
      pointCount += segmentCount;
      // Grows each array by copying the old samples and then this contour's samples after them,
      // keeping the three arrays index-aligned.
      float[] n = new float[xs.length + xsContour.length];
      System.arraycopy(xs, 0, n, 0, xs.length);
      System.arraycopy(xsContour, 0, n, xs.length, xsContour.length);
      xs = n;
      n = new float[ys.length + ysContour.length];
      System.arraycopy(ys, 0, n, 0, ys.length);
      System.arraycopy(ysContour, 0, n, ys.length, ysContour.length);
      ys = n;
      n = new float[angles.length + anglesContour.length];
      System.arraycopy(angles, 0, n, 0, angles.length);
      System.arraycopy(anglesContour, 0, n, angles.length, anglesContour.length);
      angles = n;
    } while (pathMeasure.nextContour());
    posTan = new PosTan();
  }

  public PosTan getPosTanAt(float percent) {
    // Accepts only fractions in [0, 1) and returns null otherwise, so the index stays below
    // pointCount. Example: 100 points at 0.25 read sample 25.
    if (percent >= 1 || percent < 0) {
      return null;
    }
    int i = (int) (pointCount * percent);
    posTan.set(xs[i], ys[i], angles[i]);
    return posTan;
  }

  public int getSegmentCount() {
    // Half the total number of samples, rounded down.
    return pointCount / 2;
  }
}
