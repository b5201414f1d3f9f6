/*
 * Turns a URL with optional headers and body into a serialized HttpRequest, and turns an
 * HttpRequest back into URL text. Hosts registered in URLDefine travel as small numeric ids
 * instead of names. Query parameters with recognised names fill typed HttpParams fields, and the
 * rest go into a generic key/value list. PBtoUrl writes typed fields only when they are non-empty
 * or non-zero, which is why toInt maps an empty value to 0. Two standalone gzip helpers are
 * included as well.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

import android.text.TextUtils;

import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpBody;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpParams;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.KeyValue;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyHttpUtil {
	/**
	 * Returns null when a header value cannot be read or when hr.write reports failure. A
	 * malformed URL is only logged; the request created before parsing is then written with none
	 * of its fields set.
	 */
	public static byte[] UrlToPB(String url, JSONObject header, Map<String, String> mapBody, String strBody, byte[] byteBody) {
		HttpRequest hr = null;
		try {	
			hr = new HttpRequest();		
			URL Murl =  new URL(url);

			Integer idhost = URLDefine.getIdOfHost(Murl.getHost());
			if (idhost != null && idhost >= 0) {
				hr.setHostId(idhost);
			}else{
				hr.setHost(Murl.getHost());
			}
			hr.setUri(Murl.getPath());
			// The protocol id is set only for https; getBaseUrl and PBtoUrl read 1 back as https.
			if ("https".equalsIgnoreCase(Murl.getProtocol())) {
				hr.setProtocolId(1);
			}
			if (Murl.getPort() != -1) {
				hr.setPort(Murl.getPort());
			}
			if (header != null) {
				List<KeyValue> kvs = new ArrayList<KeyValue>();
				try {
					// Each JSON key becomes a KeyValue holding the value's toString(). A
					// JSONException abandons the whole conversion with null.
					for (Iterator<String> iterator = header.keys(); iterator.hasNext();) {
						KeyValue kv = new KeyValue();
						String key = iterator.next();
						kv.setKey(key);
						kv.setValue(header.get(key).toString());
						kvs.add(kv);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				hr.setHeaders(kvs);
			}
			
			HttpParams httpParams = new HttpParams();
			// a URL without a query string has no params
			String query = Murl.getQuery();
			// "a=1&b" splits into "a=1" and "b".
			String[] params = query != null ? query.split("&") : new String[0];
			for (String param : params) {
				// A limit of -1 keeps a trailing empty value, so "a=" gives ["a", ""]. "b" gives
				// ["b"], which the next step pads to ["b", ""]. "a=b=c" gives three parts, and
				// only "b" is used.
				String[] tmp = param.split("=", -1);
				if (tmp.length < 2) {
					tmp = new String[] { tmp[0], "" };
				}
				// Names match regardless of case, so "AppId" and "appid" both land here. Later in
				// the chain, "version" and "apkversion" both feed apkVersion.
				if ("appid".equals(tmp[0].toLowerCase())) {
					httpParams.setAppId(tmp[1]);
				}else if ("gameid".equals(tmp[0].toLowerCase())) {
					// toInt turns "" into 0. A non-numeric value throws NumberFormatException,
					// which this method does not catch.
					httpParams.setGameId(toInt(tmp[1]));
				}else if ("channel".equals(tmp[0].toLowerCase())) {
					httpParams.setChannel(tmp[1]);
				}else if ("userid".equals(tmp[0].toLowerCase())) {
					httpParams.setUserId(toInt(tmp[1]));
				}else if ("apkversion".equals(tmp[0].toLowerCase()) || "version".equals(tmp[0].toLowerCase())) {
					httpParams.setApkVersion(tmp[1]);
				}else if ("sdkversion".equals(tmp[0].toLowerCase())) {
					httpParams.setSdkVersion(tmp[1]);
				}else if ("gameversion".equals(tmp[0].toLowerCase())) {
					httpParams.setGameVersion(tmp[1]);
				}else if ("imei".equals(tmp[0].toLowerCase())) {
					httpParams.setImei(tmp[1]);
				}else if ("imsi".equals(tmp[0].toLowerCase())) {
					httpParams.setImsi(tmp[1]);
				}else if ("iccid".equals(tmp[0].toLowerCase())) {
					httpParams.setIccid(tmp[1]);
				}else if ("carrier".equals(tmp[0].toLowerCase())) {
					httpParams.setCarrier(tmp[1]);
				}else if ("network".equals(tmp[0].toLowerCase())) {
					httpParams.setNetwork(tmp[1]);
				}else if ("networksubtype".equals(tmp[0].toLowerCase())) {
					httpParams.setNetworkSubtype(tmp[1]);
				}else if ("device".equals(tmp[0].toLowerCase())) {
					httpParams.setDevice(tmp[1]);
				}else if ("osinfo".equals(tmp[0].toLowerCase())) {
					httpParams.setOsInfo(tmp[1]);
				}else if ("mfr".equals(tmp[0].toLowerCase())) {
					httpParams.setMfr(tmp[1]);
				}else if ("dpi".equals(tmp[0].toLowerCase())) {
					httpParams.setDpi(tmp[1]);
				}else if ("addr".equals(tmp[0].toLowerCase())) {
					httpParams.setAddr(tmp[1]);
				}else if ("radius".equals(tmp[0].toLowerCase())) {
					httpParams.setRadius(tmp[1]);
				}else if ("latitude".equals(tmp[0].toLowerCase())) {
					httpParams.setLatitude(tmp[1]);
				}else if ("lontitude".equals(tmp[0].toLowerCase())) {
					httpParams.setLontitude(tmp[1]);
				}else if ("mcc".equals(tmp[0].toLowerCase())) {
					httpParams.setMcc(tmp[1]);
				}else if ("mnc".equals(tmp[0].toLowerCase())) {
					httpParams.setMnc(tmp[1]);
				}else if ("cid".equals(tmp[0].toLowerCase())) {
					httpParams.setcId(tmp[1]);
				}else if ("lac".equals(tmp[0].toLowerCase())) {
					httpParams.setLac(tmp[1]);
				}else if ("devicetoken".equals(tmp[0].toLowerCase())) {
					httpParams.setDeviceToken(tmp[1]);
				}else if ("key".equals(tmp[0].toLowerCase())) {
					httpParams.setKey(tmp[1]);
				}else if ("time".equals(tmp[0].toLowerCase())) {
					httpParams.setTime(toInt(tmp[1]));
				}else if ("embedgameid".equals(tmp[0].toLowerCase())) {
					httpParams.setEmbedGameId(toInt(tmp[1]));
				}else if ("supporttype".equals(tmp[0].toLowerCase())) {
					httpParams.setSupportType(tmp[1]);
				}else{					
					KeyValue kv = new KeyValue();
					kv.setKey(tmp[0]);
					kv.setValue(tmp.length>1?tmp[1]:"");
					List<KeyValue> kvs = httpParams.getKvs();
					kvs.add(kv);
					httpParams.setKvs(kvs);
				}
			}
			hr.setParams(httpParams);
			// Up to three setBody calls can run, and the last one wins: a map body replaces a
			// string body, which replaces the byte body.
			HttpBody bytesbody = null;
			if (byteBody != null) {
				bytesbody = new HttpBody();
				bytesbody.setBval(byteBody);
			}
			if (bytesbody != null) {
				hr.setBody(bytesbody);
			}
			
			// The same HttpBody object receives both the string and the map entries, so when both
			// are given the final body carries sval and kys together.
			HttpBody kysbody = new HttpBody();
			if (!TextUtils.isEmpty(strBody)) {
				kysbody.setSval(strBody);
				hr.setBody(kysbody);
			}
			
			if (mapBody != null && !mapBody.isEmpty()) {
				for (String key : mapBody.keySet()) {
					KeyValue kv = new KeyValue();
					kv.setKey(key);
					kv.setValue(mapBody.get(key));
					List<KeyValue> kvs = kysbody.getKys();
					if (kvs == null) {
						kvs = new ArrayList<KeyValue>();
					}
					kvs.add(kv);
					kysbody.setKys(kvs);
				}				
				hr.setBody(kysbody);
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// The buffer starts at 8 bytes and grows as hr.write fills it.
		IoBuffer ioBuffer = IoBuffer.allocate(8);
		ioBuffer.setAutoExpand(true);
		if (hr.write(ioBuffer)) {
			return ioBuffer.array();
		}		
		
		return null;
	}
	
	public static String getBaseUrl(HttpRequest hr) {
		StringBuilder sb = new StringBuilder();
		if (hr.getProtocolId() == 1) {
			sb.append("https");
		}else{
			sb.append("http");
		}
		sb.append("://");
		if (URLDefine.getHostById(hr.getHostId()) != null) {
			sb.append(URLDefine.getHostById(hr.getHostId()));
		}else{
			sb.append(hr.getHost());
		}
		if (hr.getPort() != 80) {
			sb.append(":").append(hr.getPort());
		}
		
		sb.append(hr.getUri());
		return sb.toString();
	}
	
	/**
	 * Unlike getBaseUrl, the host comes only from the id table, and "?" is always appended even
	 * when no parameters follow.
	 */
	public static String PBtoUrl(HttpRequest hr) {
		StringBuilder sb = new StringBuilder();
		if (hr.getProtocolId() == 1) {
			sb.append("https");
		}else{
			sb.append("http");
		}
		sb.append("://");
		sb.append(URLDefine.getHostById(hr.getHostId()));
		if (hr.getPort() != 80) {
			sb.append(":").append(hr.getPort());
		}
		
		sb.append(hr.getUri());
		sb.append("?");

		// A HashMap sets the order of the query pairs, so it may differ from the original URL.
		// Values are appended exactly as stored, with no encoding.
		Map<String, String> params = new HashMap<String, String>();
		
		HttpParams httpParams = hr.getParams();
		// Empty strings and zero ints are skipped, so a value of 0 never appears in the rebuilt
		// URL.
		if (!TextUtils.isEmpty(httpParams.getAppId())) {
			params.put("appId", httpParams.getAppId());
		}
		if (httpParams.getGameId() != 0) {
			params.put("gameId", httpParams.getGameId() + "");
		}
		if (!TextUtils.isEmpty(httpParams.getChannel())) {
			params.put("channel", httpParams.getChannel());
		}
		if (httpParams.getUserId() != 0) {
			params.put("userId", httpParams.getUserId() + "");
		}
		if (!TextUtils.isEmpty(httpParams.getApkVersion())) {
			params.put("apkVersion", httpParams.getApkVersion());
		}
		if (!TextUtils.isEmpty(httpParams.getSdkVersion())) {
			params.put("sdkVersion", httpParams.getSdkVersion());
		}
		if (!TextUtils.isEmpty(httpParams.getGameVersion())) {
			params.put("gameVersion", httpParams.getGameVersion());
		}
		if (!TextUtils.isEmpty(httpParams.getImei())) {
			params.put("imei", httpParams.getImei());
		}
		if (!TextUtils.isEmpty(httpParams.getImsi())) {
			params.put("imsi", httpParams.getImsi());
		}
		if (!TextUtils.isEmpty(httpParams.getIccid())) {
			params.put("iccid", httpParams.getIccid());
		}
		if (!TextUtils.isEmpty(httpParams.getCarrier())) {
			params.put("carrier", httpParams.getCarrier());
		}
		if (!TextUtils.isEmpty(httpParams.getNetwork())) {
			params.put("network", httpParams.getNetwork());
		}
		if (!TextUtils.isEmpty(httpParams.getNetworkSubtype())) {
			params.put("networkSubtype", httpParams.getNetworkSubtype());
		}
		if (!TextUtils.isEmpty(httpParams.getDevice())) {
			params.put("device", httpParams.getDevice());
		}
		if (!TextUtils.isEmpty(httpParams.getOsInfo())) {
			params.put("osInfo", httpParams.getOsInfo());
		}
		if (!TextUtils.isEmpty(httpParams.getMfr())) {
			params.put("mfr", httpParams.getMfr());
		}
		if (!TextUtils.isEmpty(httpParams.getDpi())) {
			params.put("dpi", httpParams.getDpi());
		}
		if (!TextUtils.isEmpty(httpParams.getAddr())) {
			params.put("addr", httpParams.getAddr());
		}
		if (!TextUtils.isEmpty(httpParams.getRadius())) {
			params.put("radius", httpParams.getRadius());
		}
		if (!TextUtils.isEmpty(httpParams.getLatitude())) {
			params.put("latitude", httpParams.getLatitude());
		}
		if (!TextUtils.isEmpty(httpParams.getLontitude())) {
			params.put("lontitude", httpParams.getLontitude());
		}
		if (!TextUtils.isEmpty(httpParams.getMcc())) {
			params.put("mcc", httpParams.getMcc());
		}
		if (!TextUtils.isEmpty(httpParams.getMnc())) {
			params.put("mnc", httpParams.getMnc());
		}
		if (!TextUtils.isEmpty(httpParams.getcId())) {
			params.put("cId", httpParams.getcId());
		}
		if (!TextUtils.isEmpty(httpParams.getLac())) {
			params.put("lac", httpParams.getLac());
		}
		if (!TextUtils.isEmpty(httpParams.getDeviceToken())) {
			params.put("deviceToken", httpParams.getDeviceToken());
		}
		if (!TextUtils.isEmpty(httpParams.getKey())) {
			params.put("key", httpParams.getKey());
		}
		if (httpParams.getTime() != 0) {
			params.put("time", httpParams.getTime() + "");
		}
		if (httpParams.getEmbedGameId() != 0) {
			params.put("embedGameId", httpParams.getEmbedGameId() + "");
		}
		if (!TextUtils.isEmpty(httpParams.getSupportType())) {
			params.put("supportType", httpParams.getSupportType());
		}
		// Generic pairs are put last, so a pair whose key equals a typed name, such as "appId",
		// overwrites the typed value.
		for (KeyValue kv : httpParams.getKvs()) {
			params.put(kv.getKey(), kv.getValue());
		}
		
		// The flag puts "&" only between pairs: {a=1, b=2} gives "a=1&b=2".
		boolean first = true;
		for (String p : params.keySet()) {
			if (first) {
				first = false;
			}else{
				sb.append("&");
			}
			sb.append(p).append("=").append(params.get(p));
		}
		return sb.toString();
	}
	
	
	/** An empty value counts as absent, the 0 that PBtoUrl leaves out. */
	private static int toInt(String value) {
		// "12" gives 12; "" gives 0.
		return value.isEmpty() ? 0 : Integer.valueOf(value);
	}

	/**
	 * On an IOException the stack trace is printed and null is returned.
	 */
	public static byte[] cmpress(byte[] src) {
		byte[] out = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bo);
			gzip.write(src);
			gzip.finish();
			gzip.flush();
			gzip.close();
			out = bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Null or empty input is returned unchanged. Unlike NodeMessage.uncompress, invalid gzip input
	 * throws an IOException to the caller instead of returning null.
	 */
	public static byte[] uncompress(byte[] src) throws IOException {
		if (src == null || src.length == 0) {
			return src;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(src);
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}
}
