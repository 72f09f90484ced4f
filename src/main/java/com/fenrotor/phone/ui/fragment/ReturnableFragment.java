/*
 * Abstract base fragment whose subclasses must implement onReturn; no behavior for it is defined
 * here.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class ReturnableFragment extends Fragment {


    public abstract void onReturn();

}
