/*
 * Holds one reply record as flat string fields plus an integer level, and lets Android pass it
 * between components as a Parcel. writeToParcel emits thirty strings and one int in a fixed
 * sequence. ReplyEntityCreator, reached through CREATOR, rebuilds an instance by calling the
 * setters in that same sequence. The accessors only copy values and parse nothing, so
 * numeric-looking and flag-looking fields stay text and may be null. Adding, removing or moving a
 * field means editing writeToParcel and the creator together.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields below that have no modifier are package-private, so other classes in this package can
 * read and assign them directly without going through the accessors.
 */
public class ReplyEntity implements Parcelable {
	String face;
	String comment_id;
	String sex;
	String vip_exp;
	String is_delete;
	String group_admin;
	String id;
	String online_time;
	String title;
	String is_hidden;
	String group_author;
	String user_id;
	String is_lock;
	String parent_id;
	String symbol;// 表情
	String nickname;
	/**
	 * level is the only non-string field; it defaults to 0 and is sent with writeInt, so an unset
	 * level and a real 0 arrive the same way.
	 */
	int level;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Unlike the fields above, group_custom is private, and it travels last in the parcel even
	 * though it is declared here.
	 */
	private String group_custom;

	public String getGroup_custom() {
		return group_custom;
	}

	public void setGroup_custom(String group_custom) {
		this.group_custom = group_custom;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getVip_exp() {
		return vip_exp;
	}

	public void setVip_exp(String vip_exp) {
		this.vip_exp = vip_exp;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getGroup_admin() {
		return group_admin;
	}

	public void setGroup_admin(String group_admin) {
		this.group_admin = group_admin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOnline_time() {
		return online_time;
	}

	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_hidden() {
		return is_hidden;
	}

	public void setIs_hidden(String is_hidden) {
		this.is_hidden = is_hidden;
	}

	public String getGroup_author() {
		return group_author;
	}

	public void setGroup_author(String group_author) {
		this.group_author = group_author;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * The field read here and those of the following accessors are declared further down; Java
	 * allows that, and where a field sits in the class has no effect on the parcel order.
	 */
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getComment_from() {
		return comment_from;
	}

	public void setComment_from(String comment_from) {
		this.comment_from = comment_from;
	}

	public String getActive_time() {
		return active_time;
	}

	public void setActive_time(String active_time) {
		this.active_time = active_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getGroup_user() {
		return group_user;
	}

	public void setGroup_user(String group_user) {
		this.group_user = group_user;
	}

	public String getFace_type() {
		return face_type;
	}

	public void setFace_type(String face_type) {
		this.face_type = face_type;
	}

	public String getCreate_time_str() {
		return create_time_str;
	}

	public void setCreate_time_str(String create_time_str) {
		this.create_time_str = create_time_str;
	}

	public String getContent_filter() {
		return content_filter;
	}

	public void setContent_filter(String content_filter) {
		this.content_filter = content_filter;
	}

	/**
	 * These thirteen fields follow level in the parcel, in exactly this declaration order, from ip
	 * through content_filter.
	 */
	String ip;
	String comment_from;
	String active_time;
	String content;
	String exp;
	String floor;
	String color;
	String create_time;
	String images;
	String group_user;
	String face_type;
	String create_time_str;
	String content_filter;

	/**
	 * Android finds the unmarshaller through this public static field named CREATOR, so its name
	 * and modifiers must stay as they are; it delegates to ReplyEntityCreator.
	 */
	public static final Parcelable.Creator<ReplyEntity> CREATOR = new ReplyEntityCreator();

	/**
	 * Returns 0 because no field holds a file descriptor, so the parcel carries no special
	 * objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write sequence here is the wire format and flags is not consulted; writeString accepts
	 * null, and readString on the other side returns null for it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(face);
		dest.writeString(comment_id);
		dest.writeString(sex);
		dest.writeString(vip_exp);
		dest.writeString(is_delete);
		dest.writeString(group_admin);
		dest.writeString(id);
		dest.writeString(online_time);
		dest.writeString(title);
		dest.writeString(is_hidden);
		dest.writeString(group_author);
		dest.writeString(user_id);
		dest.writeString(is_lock);
		dest.writeString(parent_id);
		dest.writeString(symbol);// 表情
		dest.writeString(nickname);
		// The one int sits between nickname and ip; the creator must call readInt at this same
		// point, or every later string would be read from the wrong position.
		dest.writeInt(level);
		dest.writeString(ip);
		dest.writeString(comment_from);
		dest.writeString(active_time);
		dest.writeString(content);
		dest.writeString(exp);
		dest.writeString(floor);
		dest.writeString(color);
		dest.writeString(create_time);
		dest.writeString(images);
		dest.writeString(group_user);
		dest.writeString(face_type);
		dest.writeString(create_time_str);
		dest.writeString(content_filter);
		// group_custom goes last, after content_filter, whatever its position among the
		// declarations.
		dest.writeString(group_custom);
	}

}
