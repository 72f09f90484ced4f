/*
 * Holds three lists of game center content, banners, grid items and list items, and moves them
 * through a Parcel. writeToParcel writes them as typed lists in that order.
 * GameCenterContentCreator, exposed as CREATOR, reads them back in the same order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**游戏中心内容,包括轮播图,游戏Grid item,游戏list item*/
public class GameCenterContent implements Parcelable {
    /**
     * Fields are package-private and start null; a new instance has no lists until setters or the
     * creator assign them.
     */
    ArrayList<GameBanner>   banners;
    ArrayList<GameGridItem> gridItems;
    ArrayList<GameListItem> listItems;

    public ArrayList<GameBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<GameBanner> banners) {
        this.banners = banners;
    }

    public ArrayList<GameGridItem> getGridItems() {
        return gridItems;
    }

    public void setGridItems(ArrayList<GameGridItem> gridItems) {
        this.gridItems = gridItems;
    }

    public ArrayList<GameListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<GameListItem> listItems) {
        this.listItems = listItems;
    }
    public static final Parcelable.Creator<GameCenterContent> CREATOR = new GameCenterContentCreator();
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order banners, gridItems, listItems must match the creator's reads, because each
        // typed list is decoded with a different element CREATOR.
        dest.writeTypedList(banners);
        dest.writeTypedList(gridItems);
        dest.writeTypedList(listItems);
    }

}
