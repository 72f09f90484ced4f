/*
 * Callback for an edit action on one menu item, passing that item and the view that was clicked.
 */
package com.fenrotor.phone.manager;

import android.view.View;

/**菜单编辑点击回调**/
public interface MenuClickListener<T> {

	void onClickEdit(T item, View view);

}
