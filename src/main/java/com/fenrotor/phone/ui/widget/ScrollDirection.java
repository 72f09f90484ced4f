/*
 * Two-value direction that TouchScrollListener.onScrollDirectionChanged reports; it has no state
 * or behaviour of its own.
 */
package com.fenrotor.phone.ui.widget;

public enum ScrollDirection {
    UP, DOWN
}
