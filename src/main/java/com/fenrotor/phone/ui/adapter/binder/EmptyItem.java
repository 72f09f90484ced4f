/*
 * Stateless marker object; instances carry no fields or behavior.
 */
package com.fenrotor.phone.ui.adapter.binder;

public class EmptyItem {

    public EmptyItem() {

    }
}
