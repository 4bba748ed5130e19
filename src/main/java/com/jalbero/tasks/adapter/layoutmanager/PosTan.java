package com.jalbero.tasks.adapter.layoutmanager;

/**
 * A point on a path and the direction of the path there, in degrees from the +x axis (0..360).
 */
public class PosTan {
    public float x;
    public float y;
    public float angle;

    /**
     * Replaces all three fields in one call.
     */
    public void set(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }
}
