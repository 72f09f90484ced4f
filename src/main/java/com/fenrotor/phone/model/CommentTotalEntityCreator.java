/*
 * Rebuilds a CommentTotalEntity from a parcel holding object_type, object_id and then a typed list
 * of CommentEntity values, which are read with CommentEntity.CREATOR.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class CommentTotalEntityCreator implements
		Parcelable.Creator<CommentTotalEntity> {
	@Override
	public CommentTotalEntity createFromParcel(Parcel source) {
		CommentTotalEntity cte = new CommentTotalEntity();
		cte.setObject_type(source.readString());
		cte.setObject_id(source.readString());
		// Passing a new ArrayList selects the ArrayList overload of setCommentEntityList and
		// leaves the entity with a non-null list.
		ArrayList<CommentEntity> ceList = new ArrayList<CommentEntity>();
		source.readTypedList(ceList, CommentEntity.CREATOR);
		cte.setCommentEntityList(ceList);
		return cte;
	}

	@Override
	public CommentTotalEntity[] newArray(int size) {
		return new CommentTotalEntity[size];
	}
}
