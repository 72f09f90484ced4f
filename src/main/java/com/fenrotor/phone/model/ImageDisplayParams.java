/*
 * Holds the geometry of one displayed page as plain mutable values. The container width and height
 * and the image's x and y offsets are ints, while the image's width, height and scale are floats.
 * Nothing here derives one value from another: each setter stores its argument as is, and unset
 * values read as 0.
 */
package com.fenrotor.phone.model;

/**
 * Geometry of a displayed page: its container size, the image's offset, size and scale.
 */
public class ImageDisplayParams {
	private int containerWidth;
	private int containerHeight;
	private int imageX;
	private int imageY;
	/**
	 * Width and height are floats, so scaled sizes keep fractional pixels until a caller rounds
	 * them.
	 */
	private float imageWidth;
	private float imageHeight;
	private float imageScale;

	public int getContainerWidth() {
		return containerWidth;
	}

	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}

	public int getContainerHeight() {
		return containerHeight;
	}

	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}

	public int getImageX() {
		return imageX;
	}

	public void setImageX(int imageX) {
		this.imageX = imageX;
	}

	public int getImageY() {
		return imageY;
	}

	public void setImageY(int imageY) {
		this.imageY = imageY;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public float getImageScale() {
		return imageScale;
	}

	public void setImageScale(float imageScale) {
		this.imageScale = imageScale;
	}
}
