/*
 * Marker interface with no methods; implementing it adds no callbacks.
 */
package com.fenrotor.phone.ui.widget.read;

public interface RefreshListener {
}
