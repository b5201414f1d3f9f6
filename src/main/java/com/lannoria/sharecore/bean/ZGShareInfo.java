/*
 * Describes one share request, read from JSON by Gson through the SerializedName keys or passed
 * between components as a Parcelable. Adapters read only what they need: the system adapter uses
 * url and transaction, and the Twitter adapter uses way, url, description, image url and
 * transaction. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, because a Parcel carries no field names.
 */
package com.lannoria.sharecore.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGShareInfo implements Parcelable {
	/**
	 * Annotations may name the constants declared further down because they are compile-time
	 * constants; each key must match the incoming JSON exactly, including the spelling of
	 * descrption.
	 */
	@SerializedName(FIELD_HASH_TAG)
	private String mHashTag;
	@SerializedName(FIELD_QUOTE)
	private String mQuote;
	@SerializedName(FIELD_TITLE)
	private String mTitle;
	@SerializedName(FIELD_DESCRPTION)
	private String mDescrption;
	@SerializedName(FIELD_WAY)
	private int mWay;
	@SerializedName(FIELD_TYPE)
	private String mType;
	@SerializedName(FIELD_SCENE)
	private int mScene;
	@SerializedName(FIELD_WITH_SHARETICKET)
	private boolean mWithShareTicket = true;
	@SerializedName(FIELD_PATH)
	private String mPath;
	@SerializedName(FIELD_URL)
	private String mUrl;
	@SerializedName(FIELD_IMAGE_URL)
	private String mImageUrl;
	@SerializedName(FIELD_ANDROID_DOWNLOAD_URL)
	private String mAndroidDownloadUrl;
	@SerializedName(FIELD_IOS_DOWNLOAD_URL)
	private String mIosDownloadUrl;
	@SerializedName(FIELD_MINI_PROGRAM_ID)
	private String mMiniprogramId;
	@SerializedName(FIELD_MINI_PROGRAM_PATH)
	private String mMiniprogramPath;
	@SerializedName(FIELD_MINI_PROGRAM_TYPE)
	private int mMiniprogramType;
	/**
	 * Echoed back in the ShareRet results so the caller can match a result to its request.
	 */
	@SerializedName(FIELD_TRANSACTION)
	private String mTransaction;

	/**
	 * These are the Gson keys used by the field annotations; changing a value changes the JSON
	 * this class accepts.
	 */
	private static final String FIELD_HASH_TAG = "hashtag";
	private static final String FIELD_QUOTE = "quote";
	private static final String FIELD_TITLE = "title";
	private static final String FIELD_DESCRPTION = "descrption";
	private static final String FIELD_WAY = "way";
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_SCENE = "scene";
	private static final String FIELD_WITH_SHARETICKET = "withShareTicket";
	private static final String FIELD_PATH = "path";
	private static final String FIELD_URL = "url";
	private static final String FIELD_IMAGE_URL = "imageUrl";
	private static final String FIELD_ANDROID_DOWNLOAD_URL = "androidDownloadUrl";
	private static final String FIELD_IOS_DOWNLOAD_URL = "iosDownloadUrl";
	private static final String FIELD_MINI_PROGRAM_ID = "miniprogramId";
	private static final String FIELD_MINI_PROGRAM_PATH = "miniprogramPath";
	private static final String FIELD_MINI_PROGRAM_TYPE = "miniprogramType";
	private static final String FIELD_TRANSACTION = "transaction";

	/**
	 * Used by Gson and by callers that fill the object through setters; fields start null or zero,
	 * except withShareTicket.
	 */
	public ZGShareInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; hashtag and quote are not in
	 * the parcel, so they come back null here.
	 */
	public ZGShareInfo(Parcel in) {
		mTitle = in.readString();
		mDescrption = in.readString();
		mWay = in.readInt();
		mType = in.readString();
		mScene = in.readInt();
		mPath = in.readString();
		mUrl = in.readString();
		mImageUrl = in.readString();
		mAndroidDownloadUrl = in.readString();
		mIosDownloadUrl = in.readString();
		mMiniprogramId = in.readString();
		mMiniprogramPath = in.readString();
		mMiniprogramType = in.readInt();
		// The boolean travels as an int: 1 means true, and any other value means false.
		mWithShareTicket = in.readInt() == 1;
		mTransaction = in.readString();
	}

	/**
	 * Android finds this static CREATOR by name to rebuild instances from a Parcel, and newArray
	 * backs arrays of the type.
	 */
	public static final Creator<ZGShareInfo> CREATOR = new Creator<ZGShareInfo>() {
		@Override
		public ZGShareInfo createFromParcel(Parcel in) {
			return new ZGShareInfo(in);
		}

		@Override
		public ZGShareInfo[] newArray(int size) {
			return new ZGShareInfo[size];
		}
	};

	public String getHashTag() {
		return mHashTag;
	}

	public void setHashTag(String mHashTag) {
		this.mHashTag = mHashTag;
	}

	public String getQuote() {
		return mQuote;
	}

	public void setQuote(String mQuote) {
		this.mQuote = mQuote;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescrption() {
		return mDescrption;
	}

	public void setDescrption(String descrption) {
		mDescrption = descrption;
	}

	public int getWay() {
		return mWay;
	}

	public void setWay(int way) {
		mWay = way;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public int getScene() {
		return mScene;
	}

	public void setScene(int scene) {
		mScene = scene;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public String getIosDownloadUrl() {
		return mIosDownloadUrl;
	}

	public void setIosDownloadUrl(String iosDownloadUrl) {
		mIosDownloadUrl = iosDownloadUrl;
	}

	public String getAndroidDownloadUrl() {
		return mAndroidDownloadUrl;
	}

	public void setAndroidDownloadUrl(String androidDownloadUrl) {
		mAndroidDownloadUrl = androidDownloadUrl;
	}

	public String getTransaction() {
		return mTransaction;
	}

	public void setTransaction(String mTransaction) {
		this.mTransaction = mTransaction;
	}

	public boolean isWithShareTicket() {
		return mWithShareTicket;
	}

	public void setWithShareTicket(boolean mWithShareTicket) {
		this.mWithShareTicket = mWithShareTicket;
	}

	public int getMiniprogramType() {
		return mMiniprogramType;
	}

	public void setMiniprogramType(int mMiniprogramType) {
		this.mMiniprogramType = mMiniprogramType;
	}

	public String getMiniprogramPath() {
		return mMiniprogramPath;
	}

	public void setMiniprogramPath(String mMiniprogramPath) {
		this.mMiniprogramPath = mMiniprogramPath;
	}

	public String getMiniprogramId() {
		return mMiniprogramId;
	}

	public void setMiniprogramId(String mMiniprogramId) {
		this.mMiniprogramId = mMiniprogramId;
	}

	@Override
	public int describeContents() {
		// Returns zero because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mDescrption);
		dest.writeInt(mWay);
		dest.writeString(mType);
		dest.writeInt(mScene);
		dest.writeString(mPath);
		dest.writeString(mUrl);
		dest.writeString(mImageUrl);
		dest.writeString(mAndroidDownloadUrl);
		dest.writeString(mIosDownloadUrl);
		dest.writeString(mMiniprogramId);
		dest.writeString(mMiniprogramPath);
		dest.writeInt(mMiniprogramType);
		// Written as 1 or 0 to match the readInt check in the Parcel constructor.
		dest.writeInt(mWithShareTicket ? 1 : 0);
		dest.writeString(mTransaction);
	}
}
