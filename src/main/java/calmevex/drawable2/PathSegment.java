/*
 * Turns SVG-style path commands into android.graphics.Path calls. Each PathSegment holds one
 * command letter and a flat run of numbers. drawSegments walks the segments in order and keeps the
 * current point, last control point and subpath start in a six-float array between segments,
 * because relative commands and smooth curves depend on what the previous segment left. Arc
 * commands go through drawArc, which converts endpoint form into a center and angles, and then
 * through arcToBezier, which appends cubic curves of at most 45 degrees each. Everything is
 * appended to the given path, which is never reset here.
 */
package calmevex.drawable2;

import android.graphics.Path;
import android.util.Log;

public class PathSegment {
    /**
     * Upper case means absolute coordinates and lower case means offsets from the current point.
     */
    public char command;
    /**
     * Holds one or more repetitions of the command. The length must be a multiple of the
     * per-repetition count (7 for A, 6 for C, 4 for Q and S, 1 for H and V, 2 otherwise), or the
     * last repetition reads past the end and throws ArrayIndexOutOfBoundsException.
     */
    public float[] params;

    public PathSegment(char command, float[] params) {
        this.command = command;
        this.params = params;
    }


    // Replays the segments' SVG-style path commands onto the given path.
    public static void drawSegments(PathSegment[] segments, Path path) {

        // currentX, currentY, ctrlPointX, ctrlPointY, segment start X, segment start Y
        float[] current = new float[6];
        // Lets S/s and T/t mirror the control point only when they follow a curve of the matching
        // kind. Starting at 'm' means the first segment never mirrors.
        char lastSplineCommand = 'm';

        for (int i = 0; i < segments.length; i++) {
            char command = segments[i].command;
            float[] params = segments[i].params;

            // Local copies change per repetition and are written back to current after the loop,
            // so the next segment continues where this one ended.
            float currentX = current[0];
            float currentY = current[1];

            float ctrlPointX = current[2];
            float ctrlPointY = current[3];

            float currentSegmentStartX = current[4];
            float currentSegmentStartY = current[5];
            float reflectiveCtrlPointX;
            float reflectiveCtrlPointY;
            int count;
            // Unknown letters take the default count of 2 and then draw nothing, because the
            // drawing switch has no case for them.
            switch (command) {
                case 'A':
                case 'a': {
                    count = 7;
                    break;
                }
                case 'C':
                case 'c':

                    count = 6;

                    break;
                case 'H':
                case 'h':
                case 'V':
                case 'v':
                    count = 1;


                    break;
                case 'L':
                case 'l':
                case 'M':
                case 'm':
                case 'T':
                case 't':
                default:
                    count = 2;
                    break;

                case 'Q':
                case 'q':
                case 'S':
                case 's':
                    count = 4;


                    break;
                case 'Z':
                case 'z':


                    // Closing returns both the current point and the control point to the subpath
                    // start. The moveTo puts the Path's pen at the point this method now records
                    // as current.
                    path.close();
                    currentX = currentSegmentStartX;
                    ctrlPointX = currentSegmentStartX;

                    currentY = currentSegmentStartY;
                    ctrlPointY = currentSegmentStartY;

                    path.moveTo(currentX, currentY);

                    count = 2;
                    break;
            }
            for (int k = 0; k < params.length; k += count) {

                switch (command) {
                    case 'A':
                        drawArc(path,
                                currentX,
                                currentY,
                                params[k + 5],
                                params[k + 6],
                                params[k + 0],
                                params[k + 1],
                                params[k + 2],
                                params[k + 3] != 0,
                                params[k + 4] != 0);

                        currentX = params[k + 5];
                        currentY = params[k + 6];

                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;

                    case 'a':
                        drawArc(path,
                                currentX,
                                currentY,
                                params[k + 5] + currentX,
                                params[k + 6] + currentY,
                                params[k + 0],
                                params[k + 1],
                                params[k + 2],
                                params[k + 3] != 0,
                                params[k + 4] != 0);
                        currentX += params[k + 5];
                        currentY += params[k + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'c':
                        path.rCubicTo(params[k + 0], params[k + 1], params[k + 2], params[k + 3], params[k + 4], params[k + 5]);

                        // rCubicTo takes offsets, so the stored control and end points are made
                        // absolute by adding the old current point.
                        ctrlPointX = currentX + params[k + 2];

                        ctrlPointY = currentY + params[k + 3];

                        currentX += params[k + 4];
                        currentY += params[k + 5];


                        break;
                    case 'C':
                        path.cubicTo(params[k + 0], params[k + 1], params[k + 2], params[k + 3], params[k + 4], params[k + 5]);

                        currentX = params[k + 4];

                        currentY = params[k + 5];


                        ctrlPointX = params[k + 2];
                        ctrlPointY = params[k + 3];

                        break;
                    case 'h':
                        path.rLineTo(params[k + 0], 0);
                        currentX += params[k + 0];
                        break;
                    case 'H':
                        path.lineTo(params[k + 0], currentY);
                        currentX = params[k + 0];
                        break;
                    case 'q':
                        path.rQuadTo(params[k + 0], params[k + 1], params[k + 2], params[k + 3]);

                        ctrlPointX = currentX + params[k + 0];
                        ctrlPointY = currentY + params[k + 1];
                        currentX += params[k + 2];
                        currentY += params[k + 3];

                        break;
                    case 'Q':
                        path.quadTo(params[k + 0], params[k + 1], params[k + 2], params[k + 3]);
                        ctrlPointX = params[k + 0];
                        ctrlPointY = params[k + 1];

                        currentX = params[k + 2];

                        currentY = params[k + 3];

                        break;
                    case 'v':
                        path.rLineTo(0, params[k + 0]);
                        currentY += params[k + 0];


                        break;
                    case 'V':
                        path.lineTo(currentX, params[k + 0]);
                        currentY = params[k + 0];


                        break;
                    case 's':


                        // The first control point is the previous second control point mirrored
                        // about the current point, given as an offset. With current (10,10) and
                        // last control (8,6) the offset is (2,4), which is absolute (12,14).
                        // Without a preceding cubic it is (0,0), the current point itself.
                        if (lastSplineCommand == 'c' || lastSplineCommand == 's'
                                || lastSplineCommand == 'C' || lastSplineCommand == 'S') {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        } else {
                            reflectiveCtrlPointX = 0;
                            reflectiveCtrlPointY = 0;
                        }
                        path.rCubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                params[k + 0], params[k + 1],
                                params[k + 2], params[k + 3]);

                        ctrlPointX = currentX + params[k + 0];
                        ctrlPointY = currentY + params[k + 1];
                        currentX += params[k + 2];
                        currentY += params[k + 3];


                        break;
                    case 'S':
                        if (lastSplineCommand == 'c' || lastSplineCommand == 's'
                                || lastSplineCommand == 'C' || lastSplineCommand == 'S') {
                            // currentX and currentY briefly hold the mirrored first control point.
                            // With no preceding cubic they keep the current point, which then acts
                            // as the first control point.
                            currentX = 2 * currentX - ctrlPointX;
                            currentY = 2 * currentY - ctrlPointY;
                        }
                        path.cubicTo(currentX, currentY,
                                params[k + 0], params[k + 1],
                                params[k + 2], params[k + 3]);

                        ctrlPointX = params[k + 0];
                        ctrlPointY = params[k + 1];
                        currentX = params[k + 2];
                        currentY = params[k + 3];
                        break;
                    case 'm':
                        currentX += params[k + 0];
                        currentY += params[k + 1];
                        // Only the first pair moves and starts a new subpath; later pairs draw
                        // lines. For "m 10 10 5 0" from (0,0), the pen moves to (10,10), which
                        // becomes the subpath start, then draws a line to (15,10).
                        if (k > 0) {
                            path.rLineTo(params[k + 0], params[k + 1]);

                        } else {
                            path.rMoveTo(params[k + 0], params[k + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;

                    case 'L':
                        path.lineTo(params[k + 0], params[k + 1]);
                        currentX = params[k + 0];
                        currentY = params[k + 1];
                        break;
                    case 'l':
                        path.rLineTo(params[k + 0], params[k + 1]);
                        currentX += params[k + 0];
                        currentY += params[k + 1];
                        break;
                    case 'T':
                        // The control point defaults to the current point and is mirrored only
                        // after a quadratic. For example, current (4,4) and last control (2,3)
                        // give (6,5).
                        reflectiveCtrlPointX = currentX;
                        reflectiveCtrlPointY = currentY;
                        if (lastSplineCommand == 'q' || lastSplineCommand == 't'
                                || lastSplineCommand == 'Q' || lastSplineCommand == 'T') {
                            reflectiveCtrlPointX = 2 * currentX - ctrlPointX;
                            reflectiveCtrlPointY = 2 * currentY - ctrlPointY;
                        }
                        path.quadTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                params[k + 0], params[k + 1]);
                        ctrlPointX = reflectiveCtrlPointX;
                        ctrlPointY = reflectiveCtrlPointY;
                        currentX = params[k + 0];
                        currentY = params[k + 1];


                        break;
                    case 't':

                        float ctrlPointX2 = 0;
                        float ctrlPointY2 = 0;
                        if (lastSplineCommand == 'q' || lastSplineCommand == 't'
                                || lastSplineCommand == 'Q' || lastSplineCommand == 'T') {
                            ctrlPointX2 = currentX - ctrlPointX;
                            ctrlPointY2 = currentY - ctrlPointY;
                        }
                        path.rQuadTo(ctrlPointX2, ctrlPointY2,
                                params[k + 0], params[k + 1]);
                        ctrlPointX = currentX + ctrlPointX2;
                        ctrlPointY = currentY + ctrlPointY2;
                        currentX += params[k + 0];
                        currentY += params[k + 1];


                        break;
                    case 'M':
                        currentX = params[k + 0];
                        currentY = params[k + 1];
                        if (k > 0) {

                            path.lineTo(params[k + 0], params[k + 1]);
                        } else {
                            path.moveTo(params[k + 0], params[k + 1]);

                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }

                        break;
                }


                // Updated per repetition, so the second repetition of a smooth curve within one
                // segment mirrors the control point of the first repetition.
                lastSplineCommand = command;
            }

            current[0] = currentX;
            current[1] = currentY;


            current[2] = ctrlPointX;
            current[3] = ctrlPointY;


            current[4] = currentSegmentStartX;
            current[5] = currentSegmentStartY;


            // Also set here so that a segment with no parameters, such as Z, still counts as the
            // previous command.
            lastSplineCommand = segments[i].command;
        }
    }


        // Approximates the elliptical arc from (x0, y0) to (x1, y1) with cubic Bezier curves.
        public static void drawArc(Path p,
            float x0,
            float y0,
            float x1,
            float y1,
            float a,
            float b,
            float theta,
            boolean isMoreThanHalf,
            boolean isPositiveArc) {


		// The arc is solved in a frame where the ellipse is an axis-aligned unit circle: both end
		// points are rotated by -theta and divided by the radii.
		double thetaD = Math.toRadians(theta);
		double cosTheta = Math.cos(thetaD);
		double sinTheta = Math.sin(thetaD);


		double x0p = (x0 * cosTheta + y0 * sinTheta) / a;
		double y0p = (-x0 * sinTheta + y0 * cosTheta) / b;
		double x1p = (x1 * cosTheta + y1 * sinTheta) / a;
		double y1p = (-x1 * sinTheta + y1 * cosTheta) / b;


		double dx = x0p - x1p;
		double dy = y0p - y1p;


		double xm = (x0p + x1p) / 2;
		double ym = (y0p + y1p) / 2;

		// Identical end points define no arc, so nothing is added to the path.
		double dsq = dx * dx + dy * dy;
		if (dsq == 0.0) {
			Log.w("PathParser", " Points are coincident");
			return;
		}
		// In the unit frame, the center lies on the chord's perpendicular bisector at distance
		// sqrt(1 - dsq/4) from the midpoint, and s times sqrt(dsq) equals that distance. A
		// negative disc means the chord is longer than the diameter 2.
		double disc = 1.0 / dsq - 1.0 / 4.0;
		if (disc < 0.0) {
			Log.w("PathParser", "Points are too far apart " + dsq);
			// Enlarges the radii so the chord fits. For dsq = 9, adjust is 3 / 1.99999, about
			// 1.500008. The retry then sees dsq of about 3.99996, just under 4, so its disc is
			// positive and it does not recurse again.
			float adjust = (float) (Math.sqrt(dsq) / 1.99999);
			drawArc(p, x0, y0, x1, y1, a * adjust,
                    b * adjust, theta, isMoreThanHalf, isPositiveArc);
			return;
		}
		double s = Math.sqrt(disc);
		double sdx = s * dx;
		double sdy = s * dy;
		double cx;
		double cy;
		// Two centers fit the chord. Equal large-arc and direction flags take one of them and
		// differing flags take the other, which decides whether the arc goes the long or short way
		// round.
		if (isMoreThanHalf == isPositiveArc) {
			cx = xm - sdy;
			cy = ym + sdx;
		} else {
			cx = xm + sdy;
			cy = ym - sdx;
		}

		double eta0 = Math.atan2((y0p - cy), (x0p - cx));

		double eta1 = Math.atan2((y1p - cy), (x1p - cx));

		double sweep = (eta1 - eta0);
		// The sweep sign must follow the direction flag. For example, a difference of -pi/2 with
		// isPositiveArc true becomes 3pi/2.
		if (isPositiveArc != (sweep >= 0)) {
			if (sweep > 0) {
				sweep -= 2 * Math.PI;
			} else {
				sweep += 2 * Math.PI;
			}
		}

		cx *= a;
		cy *= b;
		double tcx = cx;
		cx = cx * cosTheta - cy * sinTheta;
		cy = tcx * sinTheta + cy * cosTheta;

		// Drawing starts from the original (x0, y0) rather than a recomputed point, so the first
		// curve joins the path exactly.
		arcToBezier(p, cx, cy, a, b, x0, y0, thetaD, eta0, sweep);

	}

	/**
	 * Walks the ellipse from angle start through sweep, emitting one cubic per piece. Each piece's
	 * end point and tangent become the next piece's start, so the curves join smoothly.
	 */
	private static void arcToBezier(Path p, double cx,
			double cy, double a, double b, double e1x, double e1y,
			double theta, double start, double sweep) {

		// Limits each piece to at most pi/4: a sweep of pi gives 4 pieces, and a sweep of 0.1
		// gives 1.
		int numSegments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));

		double eta1 = start;
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		double cosEta1 = Math.cos(eta1);
		double sinEta1 = Math.sin(eta1);
		// ep1 is the ellipse's derivative at eta1, the tangent that places the first control
		// point.
		double ep1x = (-a * cosTheta * sinEta1) - (b * sinTheta * cosEta1);
		double ep1y = (-a * sinTheta * sinEta1) + (b * cosTheta * cosEta1);

		double anglePerSegment = sweep / numSegments;
		for (int i = 0; i < numSegments; i++) {
			double eta2 = eta1 + anglePerSegment;
			double sinEta2 = Math.sin(eta2);
			double cosEta2 = Math.cos(eta2);
			double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
			double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
			double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
			double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
			double tanDiff2 = Math.tan((eta2 - eta1) / 2);
			// Each control point sits alpha times the tangent away from its end point, which makes
			// the cubic approximate the arc between eta1 and eta2.
			double alpha =
					Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
			double q1x = e1x + alpha * ep1x;
			double q1y = e1y + alpha * ep1y;
			double q2x = e2x - alpha * ep2x;
			double q2y = e2y - alpha * ep2y;
			p.rLineTo(0, 0);

			p.cubicTo((float) q1x,
					(float) q1y,
					(float) q2x,
					(float) q2y,
					(float) e2x,
					(float) e2y);
			eta1 = eta2;
			e1x = e2x;
			e1y = e2y;
			ep1x = ep2x;
			ep1y = ep2y;
		}
	}
}
