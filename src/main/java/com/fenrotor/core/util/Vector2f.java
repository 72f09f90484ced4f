package com.fenrotor.core.util;

/**
 * desc: 二维向量
 *
 */
public final class Vector2f {
    /**
     * x分量
     */
	public float x;
    /**
     * y分量
     */
	public float y;

    /**
     * 构造函数
     */
	public Vector2f() {
	}

    /**
     * 构造函数
     * @param x x分量
     * @param y y分量
     */
	public Vector2f(float x, float y) {
		set(x, y);
	}

    /**
     * 构造函数
     * @param other 其他向量
     */
	public Vector2f(Vector2f other) {
		x = other.x;
		y = other.y;
	}

    /**
     * 设置数值
     * @param other 其他向量
     */
	public void set(Vector2f other) {
		x = other.x;
		y = other.y;
	}

    /**
     * 设置数值
     * @param x x分量
     * @param y y分量
     */
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

    /**
     * 加法
     * @param other 其他向量
     */
	public void add(Vector2f other) {
		x += other.x;
		y += other.y;
	}

    /**
     * 减法
     * @param other 其他向量
     */
	public void subtract(Vector2f other) {
		x -= other.x;
		y -= other.y;
	}

    /**
     * {@inheritDoc}
     */
	public int hashCode() {
		// Values are truncated to int, so vectors that differ only in the fraction share a hash.
		// Equal vectors always hash the same, except 0.0 and -0.0, which are equal here but may
		// hash differently.
		return (int)(x+31*y);
	}

    /**
     * {@inheritDoc}
     */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Vector2f)) {
			return false;
		}
		Vector2f other = (Vector2f)o;
		// Exact float comparison: NaN components never compare equal, even to the same instance
		// via this test, though the identity check above still returns true.
		return x == other.x && y == other.y;
	}

    /**
     * {@inheritDoc}
     */
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

    /**
     * 把xy方向的值加到当前向量
     * @param dx x方向的值
     * @param dy y方向的值
     */
	public void add(float dx, float dy){
		x += dx;
		y += dy;
	}

    /**
     * 缩放当前向量的值
     * @param dx x缩放比例值
     * @param dy y缩放比例值
     */
	public void scale(float dx, float dy) {
		// Components are scaled separately, so a non-uniform scale changes the direction.
		x *= dx;
		y *= dy;
	}
}
