/*
 * Drag direction plus a STOP value; TouchInterceptionFrameLayout starts at STOP and then sets UP
 * or DOWN from finger movement.
 */
package com.fenrotor.phone.ui.widget;

/**
 * 滚动方向：UP 为内容上移，DOWN 为内容下移
 */
public enum ScrollState {
    UP, DOWN, STOP;

    public boolean isDownMotion() {
        return this == DOWN;
    }
}
