/*
 * Holds an image's size in pixels as two mutable public fields.
 */
package com.dratetia.support.clutils.utils.img;

/**
 * 图片宽高（像素），未知时为 0。
 */
public class MSize {
    public int width;
    public int height;
}
