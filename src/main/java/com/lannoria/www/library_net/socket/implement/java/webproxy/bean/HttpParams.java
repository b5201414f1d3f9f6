/*
 * Holds the base query values of a proxied request and writes them to an IoBuffer as a fixed
 * sequence of 31 fields: 26 strings, 4 ints and a trailing KeyValue list. read consumes the same
 * sequence in the same order, so the two methods and the server's decoder must change together,
 * because no field names or tags travel on the wire. Under the Bean wire form a fresh instance
 * writes 124 bytes: 26 null strings at 4 bytes each (104), four zero ints (16) and an empty-list
 * count (4).
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * The base query params of a request as named fields (0 or null when absent); any other query
 * pair goes to kvs.
 */
public class HttpParams extends Bean {
	/**
	 * A null string field is written as a -1 length and read back as null, so null and an empty
	 * string stay distinct.
	 */
	private String appId;
	/**
	 * Int fields go out as plain 4-byte values with no null marker, so the receiver cannot tell an
	 * unset id from 0.
	 */
	private int gameId;
	private String channel;
	private int userId;
	private String apkVersion;
	private String sdkVersion;
	private String gameVersion;
	private String imei;
	private String imsi;
	private String iccid;
	private String carrier;
	private String network;
	private String networkSubtype;
	private String device;
	private String osInfo;
	private String mfr;
	private String dpi;
	private String addr;
	private String radius;
	private String latitude;
	private String lontitude;
	private String mcc;
	private String mnc;
	private String cId;
	private String lac;
	private String deviceToken;
	private String key;
	private int time;
	private int embedGameId;
	private String supportType;
	/**
	 * Starts as an empty list so a new instance writes a count of 0 rather than -1; read replaces
	 * it and leaves it null when the sender wrote -1.
	 */
	private List<KeyValue> kvs = new ArrayList<KeyValue>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetworkSubtype() {
		return networkSubtype;
	}

	public void setNetworkSubtype(String networkSubtype) {
		this.networkSubtype = networkSubtype;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public String getMfr() {
		return mfr;
	}

	public void setMfr(String mfr) {
		this.mfr = mfr;
	}

	public String getDpi() {
		return dpi;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLontitude() {
		return lontitude;
	}

	public void setLontitude(String lontitude) {
		this.lontitude = lontitude;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getEmbedGameId() {
		return embedGameId;
	}

	public void setEmbedGameId(int embedGameId) {
		this.embedGameId = embedGameId;
	}

	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes what write sends; it can be null
	 * after read or after setKvs(null).
	 */
	public List<KeyValue> getKvs() {
		return kvs;
	}

	public void setKvs(List<KeyValue> kvs) {
		this.kvs = kvs;
	}

	@Override
	public void read(IoBuffer buf) {
		// Fields are consumed strictly in the order write produces them; each readString takes a
		// 4-byte length first, so one missing or extra field shifts all that follow.
		appId = readString(buf);
		gameId = buf.getInt();
		channel = readString(buf);
		userId = buf.getInt();
		apkVersion = readString(buf);
		sdkVersion = readString(buf);
		gameVersion = readString(buf);
		imei = readString(buf);
		imsi = readString(buf);
		iccid = readString(buf);
		carrier = readString(buf);
		network = readString(buf);
		networkSubtype = readString(buf);
		device = readString(buf);
		osInfo = readString(buf);
		mfr = readString(buf);
		dpi = readString(buf);
		addr = readString(buf);
		radius = readString(buf);
		latitude = readString(buf);
		lontitude = readString(buf);
		mcc = readString(buf);
		mnc = readString(buf);
		cId = readString(buf);
		lac = readString(buf);
		deviceToken = readString(buf);
		key = readString(buf);
		// Read with getInt, the same 4-byte form write uses through putInt, so the value range is
		// that of a Java int.
		time = buf.getInt();
		embedGameId = buf.getInt();
		supportType = readString(buf);
		// Last field; readList builds each KeyValue by reflection, which needs its public no-arg
		// constructor.
		kvs = readList(buf, KeyValue.class);
	}

	@Override
	public boolean write(IoBuffer buf) {
		// Mirrors read field for field, with appId first and kvs last.
		writeString(buf, appId);
		buf.putInt(gameId);
		writeString(buf, channel);
		buf.putInt(userId);
		writeString(buf, apkVersion);
		writeString(buf, sdkVersion);
		writeString(buf, gameVersion);
		writeString(buf, imei);
		writeString(buf, imsi);
		writeString(buf, iccid);
		writeString(buf, carrier);
		writeString(buf, network);
		writeString(buf, networkSubtype);
		writeString(buf, device);
		writeString(buf, osInfo);
		writeString(buf, mfr);
		writeString(buf, dpi);
		writeString(buf, addr);
		writeString(buf, radius);
		writeString(buf, latitude);
		writeString(buf, lontitude);
		writeString(buf, mcc);
		writeString(buf, mnc);
		writeString(buf, cId);
		writeString(buf, lac);
		writeString(buf, deviceToken);
		writeString(buf, key);
		buf.putInt(time);
		buf.putInt(embedGameId);
		writeString(buf, supportType);
		// A null kvs writes -1 here, which read turns back into null rather than an empty list.
		writeList(buf, kvs);
		// Never refuses, since none of these fields is required for sending.
		return true;
	}
}
