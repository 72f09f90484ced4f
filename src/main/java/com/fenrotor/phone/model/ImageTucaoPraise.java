/*
 * Holds the result of a praise on a tucao: its id, the total praise count as a string, a praised
 * flag as an int, a message and a praise time. It is Parcelable. The public no-arg constructor is
 * for filling by setters, and the protected Parcel constructor reads the five values in the order
 * writeToParcel writes them.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTucaoPraise implements Parcelable {
	private String tucaoId;
	/**
	 * Kept as a String, so callers must parse it before any arithmetic; null stays null through
	 * parcelling.
	 */
	private String totalPraise;
	private int isPraised;
	private String message;
	private long praiseTime;

	public void setTucaoId(String tucaoId) {
		this.tucaoId = tucaoId;
	}
	public void setTotalPraise(String totalPraise) {
		this.totalPraise = totalPraise;
	}
	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}

	public long getPraiseTime() {
		return praiseTime;
	}

	public void setPraiseTime(long praiseTime) {
		this.praiseTime = praiseTime;
	}

	/**
	 * praiseTime is not part of this text.
	 */
	@Override
	public String toString() {
		return "ImageTucaoPraise{" +
				", tucaoId='" + tucaoId + '\'' +
				", totalPraise='" + totalPraise + '\'' +
				", message='" + message + '\'' +
				", isPraised=" + isPraised +
				'}';
	}

	public int getIsPraised() {
		return isPraised;
	}

	public String getTucaoId() {
		return tucaoId;
	}

	public String getTotalPraise() {
		return totalPraise;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static final Creator<ImageTucaoPraise> CREATOR = new Creator<ImageTucaoPraise>() {
		@Override
		public ImageTucaoPraise createFromParcel(Parcel source) {
			return new ImageTucaoPraise(source);
		}

		@Override
		public ImageTucaoPraise[] newArray(int size) {
			return new ImageTucaoPraise[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tucaoId);
		dest.writeString(totalPraise);
		dest.writeInt(isPraised);
		dest.writeString(message);
		dest.writeLong(praiseTime);
	}

	public ImageTucaoPraise() {
	}

	/**
	 * The order is tucaoId, totalPraise, isPraised, message, praiseTime, and it must mirror
	 * writeToParcel.
	 */
	protected ImageTucaoPraise(Parcel in) {
		tucaoId = in.readString();
		totalPraise = in.readString();
		isPraised = in.readInt();
		message = in.readString();
		praiseTime =  in.readLong();
	}

}
