/*
 * Turns SVG-style path-data strings into Android Paths and draws them as one drawable, filling
 * each path with the color at the same index of the colors list. updateBounds measures the union
 * of all paths, and draw shifts the canvas so that union's top-left corner lands at the drawable's
 * bounds. When the paint alpha is below 255, the paths are rendered once at full opacity into a
 * cached bitmap, which is then blended with the paint alpha. Resizing through setBounds rescales
 * the unscaled original paths, so setPathData must run before the first resize to fix the base
 * size.
 */
package calmevex.drawable2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import calmevex.report.TaskReporter;

public class PathDrawable extends Drawable {

    /**
     * Scratch region shared by every instance and reused on each bounds calculation; it holds no
     * state between calls.
     */
    public static final Region scratchRegion = new Region();
    /**
     * The clip spans half the int range on each side of zero, far beyond any path, so
     * Region.setPath never crops a path and getBounds reports its full extent.
     */
    public static final Region clipRegion = new Region(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2,
            Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);

    /**
     * Source strings, kept so older platforms can re-parse and rescale them in setBounds.
     */
    public List<String> pathStrings;
    /**
     * Paths as parsed, never scaled; each resize starts from these so scaling does not compound.
     */
    public List<Path> originalPaths;
    /**
     * Paths currently drawn: the same list as originalPaths after setPathData, a scaled copy after
     * a resize.
     */
    public List<Path> paths;

    public int width = 1;

    public int height = 1;

    /**
     * Top-left corner of the paths' union, subtracted when drawing so the shape starts at the
     * bounds origin.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * Size the original paths were measured at, the base for the scale factors in setBounds; 0
     * means it has not been set yet.
     */
    public int intrinsicWidth;
    public int intrinsicHeight;

    public Paint paint = new Paint();
    /**
     * Set when paths or colors change, so the cached bitmap is redrawn on the next translucent
     * draw.
     */
    public boolean dirty;
    public Bitmap cache;

    public List<Integer> colors;

    public PathDrawable() {
        paint.setColor(0xFF11BBFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Computes the union of every path's integer bounds through Region. Example: paths covering
     * (10,20)-(30,40) and (25,30)-(50,80) give offsetX 10, offsetY 20, width 40, height 60.
     */
    public void updateBounds() {
        Integer left = null;
        Integer top = null;
        Integer right = null;
        Integer bottom = null;
        if (paths != null) {
            for (Path p : paths) {
                scratchRegion.setPath(p, clipRegion);
                Rect r = scratchRegion.getBounds();
                left = Math.min(left == null ? r.left : left, r.left);
                top = Math.min(top == null ? r.top : top, r.top);
                right = Math.max(right == null ? r.right : right, r.right);
                bottom = Math.max(bottom == null ? r.bottom : bottom, r.bottom);
            }
        }
        // With no paths the offsets and size all fall back to 0.
        offsetX = (left == null) ? 0 : left;
        offsetY = (top == null) ? 0 : top;
        width = (right == null) ? 0 : (right - offsetX);
        height = (bottom == null) ? 0 : (bottom - offsetY);

        // setPathData resets both intrinsic values to 0, so only the first measurement after new
        // data becomes the base size; later rescaled measurements leave it alone.
        if (intrinsicWidth == 0) {
            intrinsicWidth = width;
        }
        if (intrinsicHeight == 0) {
            intrinsicHeight = height;
        }

        // Keeps the current top-left corner and sizes the bounds to the measured extent, through
        // super so no rescale is triggered.
        Rect bounds = getBounds();
        super.setBounds(bounds.left,
                bounds.top,
                bounds.left + width,
                bounds.top + height);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();

        // A fully opaque paint draws straight onto the canvas; any other alpha goes through the
        // bitmap so overlapping paths do not show through each other.
        if (paint.getAlpha() == 255) {
            canvas.save();
            canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    if (colors != null && i < colors.size()) {
                        paint.setColor(colors.get(i));
                    }
                    canvas.drawPath(paths.get(i), paint);
                }
                // Runs only in the opaque branch, where the alpha is already 255.
                paint.setAlpha(255);
            }
            canvas.restore();
        } else {
            // A new bitmap is needed on the first translucent draw and whenever the bounds size
            // changes; a new bitmap is always marked dirty.
            if (cache == null
                    || (w != cache.getWidth() || h != cache.getHeight())) {
                cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                dirty = true;
            }
            if (dirty) {
                cache.eraseColor((0));
                Canvas internalCanvas = new Canvas(cache);
                // Only the offset is removed here, because the bitmap itself is placed at
                // bounds.left/top below.
                internalCanvas.translate(-offsetX, -offsetY);
                int alpha = paint.getAlpha();
                // Paths go into the cache at full opacity; the saved alpha is restored afterwards
                // and applied once when the bitmap is drawn.
                paint.setAlpha(255);
                if (paths != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        if (colors != null && i < colors.size()) {
                            paint.setColor(colors.get(i));
                        }
                        internalCanvas.drawPath(this.paths.get(i), paint);
                    }
                }
                paint.setAlpha(alpha);
                dirty = false;
            }
            canvas.drawBitmap(cache, bounds.left, bounds.top, paint);
        }
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // These locals are the requested size and shadow the fields of the same name, which keep
        // the base size.
        int intrinsicWidth = right - left;
        int intrinsicHeight = bottom - top;

        // Rescales only when original paths exist and the requested size differs from the current
        // extent; otherwise the bounds are just stored.
        if (originalPaths != null && originalPaths.size() > 0 &&
                (intrinsicWidth != width
                        || intrinsicHeight != height)) {
            // Scale is relative to the base size, not the current one. Example: base 40x60 and a
            // 80x30 request give sx 2, sy 0.5.
            float sx = intrinsicWidth * 1f / this.intrinsicWidth;
            float sy = intrinsicHeight * 1f / this.intrinsicHeight;

            List<String> svgPaths = pathStrings;
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sy);
            List<Path> newPaths = new ArrayList<Path>();
            // Above API 16 each original path is transformed into a new Path with the scale
            // matrix.
            if (Build.VERSION.SDK_INT > 16) {
                for (Path path : originalPaths) {
                    Path newPath = new Path();
                    path.transform(matrix, newPath);
                    newPaths.add(newPath);
                }
            } else {
                // Older platforms: scale the parsed segment coordinates and rebuild each path
                for (int i = 0; i < svgPaths.size(); i++) {
                    String pathStr = svgPaths.get(i);
                    Path path = new Path();
                    PathSegment[] segs = TaskReporter.parsePathData(pathStr);
                    for (int k = 0; k < segs.length; k++) {
                        char cmd = segs[k].command;
                        float[] vals = segs[k].params;
                        // Values per repetition of a command; M, L, T and unlisted commands use 2
                        // coordinates.
                        int step = 2;
                        switch (cmd) {
                            case 'Q':
                            case 'q':
                            case 'S':
                            case 's':
                                step = 4;
                                break;
                            case 'T':
                            case 't':
                                step = 2;
                                break;
                            case 'C':
                            case 'c':
                                step = 6;
                                break;
                            case 'A':
                            case 'a':
                                // An SVG arc takes seven values: two radii, rotation, two flags,
                                // then the end point.
                                step = 7;
                                break;
                            case 'H':
                            case 'h':
                            case 'v':
                            case 'V':
                                step = 1;
                                break;
                        }
                        for (int j = 0; j < vals.length; j += step) {
                            switch (cmd) {
                                case 'M':
                                case 'm':
                                case 'L':
                                case 'l':
                                case 'T':
                                case 't':
                                    vals[j] *= sx;
                                    vals[j + 1] *= sy;
                                    continue;
                                case 'H':
                                case 'h':
                                    vals[j] *= sx;
                                    continue;
                                case 'V':
                                case 'v':
                                    vals[j] *= sy;
                                    continue;
                                case 'C':
                                case 'c':
                                    vals[j] *= sx;
                                    vals[j + 1] *= sy;
                                    vals[j + 2] *= sx;
                                    vals[j + 3] *= sy;
                                    vals[j + 4] *= sx;
                                    vals[j + 5] *= sy;
                                    continue;
                                case 'Q':
                                case 'q':
                                case 'S':
                                case 's':
                                    vals[j] *= sx;
                                    vals[j + 1] *= sy;
                                    vals[j + 2] *= sx;
                                    vals[j + 3] *= sy;
                                    break;
                                case 'A':
                                case 'a':
                                    // Only the radii and the end point scale; the rotation and the
                                    // two flags stay as they are.
                                    vals[j] *= sx;
                                    vals[j + 1] *= sy;
                                    vals[j + 5] *= sx;
                                    vals[j + 6] *= sy;
                                    break;
                                default:
                                    // Z and any unknown command carry no coordinates to scale.
                                    continue;
                            }
                        }
                    }
                    PathSegment.drawSegments(segs, path);
                    newPaths.add(path);
                }
            }
            // After swapping in the scaled paths, updateBounds remeasures them and sizes the
            // bounds to the real scaled extent, which can differ slightly from the request because
            // Region bounds are whole pixels.
            paths = newPaths;
            super.setBounds(left, top, right, bottom);
            updateBounds();
        } else {
            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Replaces all path data and clears the base size, so the next updateBounds records the new
     * shape's size as intrinsic; paths and originalPaths share one list until a resize.
     */
    public void setPathData(String... paths) {
        intrinsicWidth = intrinsicHeight = 0;
        dirty = true;
        pathStrings = new ArrayList<>();
        this.paths = originalPaths = new ArrayList<>();

        for (String s : paths) {
            pathStrings.add(s);
            this.originalPaths.add(getPath(s));
        }
        updateBounds();
    }

    /**
     * Returns an empty path when the parser returns null. Conversion errors are rethrown with the
     * offending string attached.
     */
    private static Path getPath(String pathData) {
        Path p = new Path();
        PathSegment[] segs = TaskReporter.parsePathData(pathData);
        if (segs != null) {
            try {
                PathSegment.drawSegments(segs, p);
            } catch (RuntimeException e) {
                throw new RuntimeException("Error in parsing " + pathData, e);
            }
        }
        return p;
    }

    /**
     * Colors match paths by index; paths beyond the list keep whatever color the paint last held.
     */
    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        dirty = true;
        for (int i : colors)
            this.colors.add(i);
    }
}
