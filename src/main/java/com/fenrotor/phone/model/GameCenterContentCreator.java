/*
 * Rebuilds a GameCenterContent from a parcel by reading three typed lists with the GameBanner,
 * GameGridItem and GameListItem creators, in the order writeToParcel wrote them.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class GameCenterContentCreator implements Parcelable.Creator<GameCenterContent> {

    @Override
    public GameCenterContent[] newArray(int size) {
        return new GameCenterContent[size];
    }

    @Override
    public GameCenterContent createFromParcel(Parcel source) {
        GameCenterContent gcc = new GameCenterContent();
        // Each list is a fresh ArrayList filled by readTypedList, so every field of the result is
        // a non-null list.
        ArrayList<GameBanner> banners = new ArrayList<GameBanner>();
        source.readTypedList(banners, GameBanner.CREATOR);
        gcc.setBanners(banners);
        ArrayList<GameGridItem> gridItems = new ArrayList<GameGridItem>();
        source.readTypedList(gridItems, GameGridItem.CREATOR);
        gcc.setGridItems(gridItems);
        ArrayList<GameListItem> listItems = new ArrayList<GameListItem>();
        source.readTypedList(listItems, GameListItem.CREATOR);
        gcc.setListItems(listItems);
        return gcc;
    }
}
