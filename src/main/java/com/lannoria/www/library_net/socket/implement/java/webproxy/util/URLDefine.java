/*
 * Keeps two-way tables between numeric ids and hosts and between numeric ids and URI paths, filled
 * by the static block at class load. Concurrent maps let lookups and later additions happen from
 * several threads. Each lookup returns null when nothing is registered.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URLDefine {
	private static Map<String, Integer> host2id;
	private static Map<String, Integer> uri2id;
	private static Map<Integer, String> id2host;
	private static Map<Integer, String> id2uri;
	static {
		host2id = new ConcurrentHashMap<String, Integer>();
		uri2id = new ConcurrentHashMap<String, Integer>();
		id2host = new ConcurrentHashMap<Integer, String>();
		id2uri = new ConcurrentHashMap<Integer, String>();
		
		addHost(1, "www.game.example");
		addHost(2, "static.game.example");
		addHost(3, "res.game.example");
		addHost(4, "report.game.example");
		addHost(5, "upload.game.example");
		addHost(6, "ad.game.example");
		addHost(100, "192.168.1.231");
		
		addUri(1, "/pay/common/getNewPayType");
		addUri(2, "/pay/common/getRecomItem");
	}
	
	/**
	 * Writes both directions. Re-adding an id with a new host replaces the id→host entry but
	 * leaves the old host→id entry in place.
	 */
	public static void addHost(int id, String host) {
		host2id.put(host, id);
		id2host.put(id, host);
	}
	
	public static void addUri(int id, String uri) {
		uri2id.put(uri, id);
		id2uri.put(id, uri);
	}
	
	/**
	 * 根据hid取回相应的域名
	 */
	public static String getHostById(int hid) {
		// The int is boxed for the lookup; an unknown id gives null, and callers then fall back to
		// host text or append it.
		return id2host.get(hid);
	}
	
	/**
	 * 根据域名取回相应的id
	 */
	public static Integer getIdOfHost(String host) {
		return host2id.get(host);
	}
	
	/**
	 * 根据uid取回相应的url
	 */
	public static String getUriById(int uid) {
		return id2uri.get(uid);
	}
	
	/**
	 * 根据url取回相应的uid
	 * @return 没有匹配返回null
	 */
	public static Integer getIdOfUri(String uri) {
		return uri2id.get(uri);
	}
}
