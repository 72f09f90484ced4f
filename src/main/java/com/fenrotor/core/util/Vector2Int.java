/*
 * Mutable pair of an int width and height, whose toString prints, for example, "(1080, 1920)".
 */
package com.fenrotor.core.util;

/**
 * desc: 整型二维尺寸
 */
public final class Vector2Int {
    public int width;
    public int height;

    public Vector2Int(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "(" + width + ", " + height + ")";
    }
}
