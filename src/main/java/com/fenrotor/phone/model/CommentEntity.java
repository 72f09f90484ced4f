/*
 * Holds one comment as a mutable bean: mostly string fields, two ints and a list of replies, each
 * reached through a plain getter and setter. Instances can travel through an Android Parcel.
 * writeToParcel emits the level int, then 32 strings, then the castTicket int, in a fixed order.
 * CommentEntityCreator, exposed as CREATOR, reads those values back in the same order into a new
 * instance. The reply list is not part of that parcel format, and clear() empties it in place.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field defaults to null or 0 until a setter or the creator fills it. No setter checks or
 * converts its argument, so string flags such as is_delete, is_hidden, is_lock and is_up keep
 * exactly what the caller supplies.
 */
public class CommentEntity implements android.os.Parcelable {

	private static final long serialVersionUID = -7380578796290874828L;

	/**
	 * Written first to the parcel as an int, and read first by the creator with readInt, so it
	 * must stay first on both sides or move on both together.
	 */
	private int level;// 等级
	private String group_custom;// 分组
	private String face;// 左边头像图标
	private String comment_id;
	private String sex;// 性别
	private String cate;
	private String vip_exp;
	private String is_delete;

	private String group_admin;
	private String id;
	private String online_time;// online_time:在线时间
	private String title;
	private String is_hidden;
	private String group_author;
	private String user_id;
	private String is_lock;
	private String symbol;
	private String nickname;// 用户昵称
	private String ip;
	private String comment_from;
	private String active_time;
	/**
	 * Kept as a string, so callers that count or compare replies must parse it themselves. Nothing
	 * in this class ties it to the size of replyEntityList.
	 */
	private String item_total_reply;// 有几个评论
	private String content;// 回复内容
	private String exp;
	private String floor;// 楼层
	private String color;
	private String create_time;// 创建时间
	private String images;
	private String group_user;
	private String is_up;
	private String face_type;
	private String create_time_str;
	private String content_filter;
	/**
	 * Written last to the parcel as an int, after all the strings, and read last by the creator.
	 */
	private int castTicket;// 这条评论送出的金币数

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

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

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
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

	public String getItem_total_reply() {
		return item_total_reply;
	}

	public void setItem_total_reply(String item_total_reply) {
		this.item_total_reply = item_total_reply;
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

	public String getIs_up() {
		return is_up;
	}

	public void setIs_up(String is_up) {
		this.is_up = is_up;
	}

	public String getFace_type() {
		return face_type;
	}

	public void setFace_type(String face_type) {
		this.face_type = face_type;
	}

	public String getContent_filter() {
		return content_filter;
	}

	public void setContent_filter(String content_filter) {
		this.content_filter = content_filter;
	}

	/**
	 * Starts as an empty ArrayList, so a new or unparceled entity has a non-null list unless
	 * setReplyEntityList is given null. writeToParcel does not include it, so replies are lost on
	 * a parcel round trip.
	 */
	private List<ReplyEntity> replyEntityList = new ArrayList<ReplyEntity>();

	/**
	 * Stores the caller's list reference as given. Later changes through either holder, including
	 * clear(), show up in both.
	 */
	public void setReplyEntityList(List<ReplyEntity> replyEntityList) {
		this.replyEntityList = replyEntityList;
	}

	public List<ReplyEntity> getReplyEntityList() {
		return replyEntityList;
	}

	public String getCreate_time_str() {
		return create_time_str;
	}

	public void setCreate_time_str(String create_time_str) {
		this.create_time_str = create_time_str;
	}

	/**
	 * Empties the reply list in place rather than replacing it. The null check lets it run after
	 * setReplyEntityList(null), and on an empty list it does nothing.
	 */
	public void clear() {
		if (replyEntityList != null && replyEntityList.size() > 0) {
			replyEntityList.clear();
		}
	}

	/**
	 * Android finds this public static field by name when rebuilding instances. It delegates to
	 * CommentEntityCreator, whose read order mirrors writeToParcel.
	 */
	public static final Parcelable.Creator<CommentEntity> CREATOR = new CommentEntityCreator();

	public int getCastTicket() {
		return castTicket;
	}

	public void setCastTicket(int castTicket) {
		this.castTicket = castTicket;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(level);
		dest.writeString(group_custom);
		dest.writeString(face);
		dest.writeString(comment_id);
		dest.writeString(sex);
		dest.writeString(cate);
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
		dest.writeString(symbol);
		dest.writeString(nickname);
		dest.writeString(ip);
		dest.writeString(comment_from);
		dest.writeString(active_time);
		dest.writeString(item_total_reply);
		dest.writeString(content);
		dest.writeString(exp);
		dest.writeString(color);
		dest.writeString(create_time);
		dest.writeString(floor);
		dest.writeString(images);
		dest.writeString(group_user);
		dest.writeString(is_up);
		dest.writeString(face_type);
		dest.writeString(create_time_str);
		dest.writeString(content_filter);
		dest.writeInt(castTicket);
	}
}
