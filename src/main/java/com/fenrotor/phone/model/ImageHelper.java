/*
 * Holds the state a reader view needs to draw one image slot: the image, its chapter and index, a
 * save and progress state, a status code and message for a notice, rectangles for the page and
 * four buttons, a scale, pressed and disabled flags for those buttons, and praise and share
 * counts. The public constructor sets only seven fields, and callers fill the rest through
 * setters. It crosses process or Bundle boundaries as a Parcelable, so writeToParcel and the
 * Parcel constructor must list the same fields in the same order with the same types.
 */
package com.fenrotor.phone.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体Entity
 * */
public class ImageHelper implements Parcelable {

	/**
	 * Written and read as a nested Parcelable through writeParcelable and readParcelable, so Image
	 * must implement Parcelable.
	 */
	private Image image;
	private int chapterId;
	private int saveState;
	private int imageIndex;
	private int nProgress;
	
	/**
	 * Drawing bounds of the image; it is null until setmRect is called, and writeParcelable
	 * carries that null through a round trip.
	 */
	private Rect mRect;
	/**
	 * Starts at 1 for objects made with the public constructor; the Parcel constructor replaces it
	 * with whatever value was written.
	 */
	private float scale = 1;
	/**
	 * The public constructor does not set this, so it stays 0 until setComicId is called.
	 */
	private int comicId;
	private boolean isPraised = false;
	private boolean isLeftPressed = false;
	private boolean isRightPressed = false;

	private boolean isButtonPreChapterPressed = false;
	private boolean isButtonNextChapterPressed = false;
	private boolean isPreChapterDisable = false;
	private boolean isNextChapterDisable = false;

	/**
	 * Each of these four rectangles may be null until set; they are parcelled in this declared
	 * order, after mRect.
	 */
	private Rect mButtonLeftRect;
	private Rect mButtonRightRect;
	private Rect mButtonPreChapter;
	private Rect mButtonNextChapter;

	//主要在绘制的界面提示消息
	private String message;
	//主要区别消息的类型，及绘制哪个背景
	private int stateCode;
	
	private int itemType;
	
	private int praiseCount;
	private int shareCount;
	
	/**
	 * errorCode is stored in stateCode, which getStateCode returns. Every field this constructor
	 * does not take keeps its default: comicId, progress and counts are 0, flags are false,
	 * rectangles are null and scale is 1.
	 */
	public ImageHelper(Image image, int saveState, int errorCode,
			int imageIndex, String message, int itemType, int chapterId) {
		this.image = image;
		this.saveState = saveState;
		this.stateCode = errorCode;
		this.imageIndex = imageIndex;
		this.message = message;
		this.itemType = itemType;
		this.chapterId = chapterId;
	}
	
	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}


	public int getSaveState() {
		return saveState;
	}

	public void setSaveState(int saveState) {
		this.saveState = saveState;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setProgress(int nProgress) {
		this.nProgress = nProgress;
	}

	public int getProgress() {
		return nProgress;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public Rect getmRect() {
		return mRect;
	}

	public void setmRect(Rect mRect) {
		this.mRect = mRect;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public boolean isButtonPreChapterPressed() {
		return isButtonPreChapterPressed;
	}

	public void setButtonPreChapterPressed(boolean isButtonPreChapterPressed) {
		this.isButtonPreChapterPressed = isButtonPreChapterPressed;
	}

	public boolean isButtonNextChapterPressed() {
		return isButtonNextChapterPressed;
	}

	public void setButtonNextChapterPressed(boolean isButtonNextChapterPressed) {
		this.isButtonNextChapterPressed = isButtonNextChapterPressed;
	}
	
	public Rect getmButtonLeftRect() {
		return mButtonLeftRect;
	}

	public void setmButtonLeftRect(Rect mButtonLeftRect) {
		this.mButtonLeftRect = mButtonLeftRect;
	}

	public Rect getmButtonRightRect() {
		return mButtonRightRect;
	}

	public void setmButtonRightRect(Rect mButtonRightRect) {
		this.mButtonRightRect = mButtonRightRect;
	}
	
	public Rect getButtonPreChapter() {
		return mButtonPreChapter;
	}

	public void setButtonPreChapter(Rect mButtonPreChapter) {
		this.mButtonPreChapter = mButtonPreChapter;
	}

	public Rect getButtonNextChapter() {
		return mButtonNextChapter;
	}

	public void setButtonNextChapter(Rect mButtonNextChapter) {
		this.mButtonNextChapter = mButtonNextChapter;
	}
	
	public boolean isPraised() {
		return isPraised;
	}

	public void setIsPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public boolean isLeftPressed() {
		return isLeftPressed;
	}

	public void setIsLeftPressed(boolean isLeftPressed) {
		this.isLeftPressed = isLeftPressed;
	}

	public boolean isRightPressed() {
		return isRightPressed;
	}

	public void setIsRightPressed(boolean isRightPressed) {
		this.isRightPressed = isRightPressed;
	}
	
	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	
	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor; newArray lets Parcel allocate
	 * typed arrays.
	 */
	public static final Creator<ImageHelper> CREATOR = new Creator<ImageHelper>() {
		@Override
		public ImageHelper createFromParcel(Parcel parcel) {
			return new ImageHelper(parcel);
		}

		@Override
		public ImageHelper[] newArray(int i) {
			return new ImageHelper[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 24 values: the image, three ints, five rectangles, the scale, two ints, the message,
	 * itemType, seven flag bytes and three more ints. The flags argument is not used, and nested
	 * parcelables get 0.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(image, 0);
		parcel.writeInt(chapterId);
		parcel.writeInt(comicId);
		parcel.writeInt(saveState);
		parcel.writeParcelable(mRect, 0);
		parcel.writeParcelable(mButtonLeftRect, 0);
		parcel.writeParcelable(mButtonRightRect, 0);
		parcel.writeParcelable(mButtonPreChapter, 0);
		parcel.writeParcelable(mButtonNextChapter, 0);
		parcel.writeFloat(scale);
		parcel.writeInt(stateCode);
		parcel.writeInt(imageIndex);
		parcel.writeString(message);
		parcel.writeInt(itemType);
		// Each boolean takes one byte, 1 for true and 0 for false.
		parcel.writeByte((byte) (isPraised ? 1 : 0));
		parcel.writeByte((byte) (isLeftPressed ? 1 : 0));
		parcel.writeByte((byte) (isRightPressed ? 1 : 0));
		parcel.writeByte((byte) (isButtonPreChapterPressed ? 1 : 0));
		parcel.writeByte((byte) (isButtonNextChapterPressed ? 1 : 0));
		// The next-chapter flag is written before the pre-chapter one, the reverse of their
		// declaration order, and the reader uses this same order.
		parcel.writeByte((byte) (isNextChapterDisable ? 1 : 0));
		parcel.writeByte((byte) (isPreChapterDisable ? 1 : 0));
		parcel.writeInt(praiseCount);
		parcel.writeInt(shareCount);
		parcel.writeInt(nProgress);
	}

	/**
	 * Reads values in the exact sequence writeToParcel wrote them. If only one side is reordered,
	 * every later field shifts; for example, swapping chapterId and comicId on one side alone
	 * gives each object the other's id.
	 */
	protected ImageHelper(Parcel in) {
		// The class loader lets Parcel find the Image class when it unmarshals the nested object.
		image = in.readParcelable(Image.class.getClassLoader());
		chapterId = in.readInt();
		comicId = in.readInt();
		saveState = in.readInt();
		mRect = in.readParcelable(Rect.class.getClassLoader());
		mButtonLeftRect = in.readParcelable(Rect.class.getClassLoader());
		mButtonRightRect = in.readParcelable(Rect.class.getClassLoader());
		mButtonPreChapter = in.readParcelable(Rect.class.getClassLoader());
		mButtonNextChapter = in.readParcelable(Rect.class.getClassLoader());
		scale = in.readFloat();
		stateCode = in.readInt();
		imageIndex = in.readInt();
		message = in.readString();
		itemType = in.readInt();
		// Any non-zero byte reads as true, matching the 1 or 0 written above.
		isPraised = in.readByte() != 0;
		isLeftPressed = in.readByte() != 0;
		isRightPressed = in.readByte() != 0;
		isButtonPreChapterPressed = in.readByte() != 0;
		isButtonNextChapterPressed = in.readByte() != 0;
		isNextChapterDisable = in.readByte() != 0;
		isPreChapterDisable = in.readByte() != 0;
		praiseCount = in.readInt();
		shareCount = in.readInt();
		nProgress = in.readInt();
	}

	public boolean isPreChapterDisable() {
		return isPreChapterDisable;
	}

	public void setIsPreChapterDisable(boolean isPreChapterDisable) {
		this.isPreChapterDisable = isPreChapterDisable;
	}

	public boolean isNextChapterDisable() {
		return isNextChapterDisable;
	}

	public void setIsNextChapterDisable(boolean isNextChapterDisable) {
		this.isNextChapterDisable = isNextChapterDisable;
	}
}
