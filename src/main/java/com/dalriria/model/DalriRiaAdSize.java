/*
 * Mutable pair of integer width and height; both public fields are set together by the
 * constructor.
 */
package com.dalriria.model;

public class DalriRiaAdSize {
    public int width;
    public int height;

    public DalriRiaAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
