/*
 * Contract for resetting a state and for reading or setting an enabled flag.
 */
package com.fenrotor.phone.ui.widget.read;

public interface ViewStateController
{
    public void reset();

    public boolean isEnabled();

    public boolean setEnabled(boolean enabled);
}
