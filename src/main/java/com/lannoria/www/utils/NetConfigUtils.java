/*
 * Builds the lists of fallback domains and IPs for the network layer. Values are stored
 * AES-encrypted in the "DAFFODILS" preferences under "do" for domains and "so" for IPs. When the
 * saved value is empty, backups from ZGBaseConfig are used instead. The save methods write those
 * entries and parseNetHost and parseNetIp read them, so the encryption key and preference names
 * must stay the same across both. addDomainList skips storage and hands a decrypted list straight
 * to NetworkDeploy.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.NetworkDeploy;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.BaseSpNormal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigUtils {
    private static final String KEY = "AES_KEY_PLACEHOLDER";

    /**
     * 获取域名
     */
    public static String parseNetHost(Context context) {
        BaseSpNormal baseSpNormal = BaseSpNormal.getInstance();
        // A missing entry is passed on to decryption as null; the empty checks below handle an
        // empty result.
        String cacheDomain = baseSpNormal.getSP(context, "DAFFODILS", Context.MODE_PRIVATE).getString("do", null);
        String cacheDomainDec = AESUtils.decryptByKey(cacheDomain, KEY);
        JSONArray domainList = new JSONArray();
        //默认域名
        try {
            // The configured host is added first, so with a saved list the result looks like
            // [{"domain":"example.com"}, ...saved entries]. A JSONException here leaves the list
            // empty.
            String host = ZGBaseConfig.getBaseInfo().getHost();
            //截取域名
            int index = host.indexOf(".");
            // For example, "api.example.com" becomes "example.com". With no dot, the index is -1
            // and the whole host is kept. A port is no part of the domain: polling keeps the request's.
            String cutHost = host.substring(index + 1).replaceFirst(":\\d+$", "");
            JSONObject defaultDomain = new JSONObject();
            defaultDomain.put("domain", cutHost);
            domainList.put(defaultDomain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encrypted htBackup from config is used only when nothing usable was cached; with
        // neither, only the default domain is returned.
        if (TextUtils.isEmpty(cacheDomainDec)) {
            String defaultDomain = ZGBaseConfig.getBaseInfo().getHtBackup();
            if (!TextUtils.isEmpty(defaultDomain)) {
                cacheDomainDec = AESUtils.decryptByKey(defaultDomain, KEY);
            } else {
                return domainList.toString();
            }
        }
        if (TextUtils.isEmpty(cacheDomainDec)) {
            return domainList.toString();
        }

        try {
            // Each element of the decrypted JSON array is appended after the default; a decrypted
            // value that is not a JSON array is logged and the default-only list is returned.
            JSONArray array = new JSONArray(cacheDomainDec);
            for (int i = 0; i < array.length(); i++) {
                domainList.put(array.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainList.toString();
    }

    /**
     * 存储加密域名信息
     */
    public static void saveEncryptNetHosts(Context context, String info) {
        BaseSpNormal baseSpNormal = BaseSpNormal.getInstance();
        // The string is stored as given, so callers must pass text that is already encrypted with
        // the same key that parseNetHost decrypts with.
        baseSpNormal.getSP(context, "DAFFODILS", Context.MODE_PRIVATE).saveString("do", info);
    }

    /**
     * 解析并维护该列表
     */
    public static void addDomainList(String cacheDomain) {
        if (!TextUtils.isEmpty(cacheDomain)) {
            // Input that decrypts to empty is ignored and NetworkDeploy is not called.
            String domain = AESUtils.decryptByKey(cacheDomain, KEY);
            if (!TextUtils.isEmpty(domain)) {
                NetworkDeploy.getInstance().doDomainList(domain);
            }
        }
    }

    /**
     * 获取ip
     */
    public static String parseNetIp(Context context) {
        BaseSpNormal baseSpNormal = BaseSpNormal.getInstance();
        String cacheIps = baseSpNormal.getSP(context, "DAFFODILS", Context.MODE_PRIVATE).getString("so", null);
        // The decrypted cache may be empty or null; it is returned unchanged when there is no
        // usable backup in config.
        cacheIps = AESUtils.decryptByKey(cacheIps, KEY);

        String defaultIp = ZGBaseConfig.getBaseInfo().getIpBackup();
        if (TextUtils.isEmpty(defaultIp)) {
            return cacheIps;
        }
        defaultIp = AESUtils.decryptByKey(defaultIp, KEY);

        if (TextUtils.isEmpty(defaultIp)) {
            return cacheIps;
        }
        String ipList;
        if (TextUtils.isEmpty(cacheIps)) {
            ipList = defaultIp;
        } else {
            if (cacheIps.endsWith(",")) {
                ipList = cacheIps + defaultIp;
            } else {
                ipList = cacheIps + "," + defaultIp;
            }
        }
        return ipList;
    }

    /**
     * 保存接口ips
     */
    public static void saveNetIps(Context context, String ips) {
        BaseSpNormal baseSpNormal = BaseSpNormal.getInstance();
        // Unlike saveEncryptNetHosts, this encrypts the plain comma-separated list itself before
        // saving.
        baseSpNormal.getSP(context, "DAFFODILS", Context.MODE_PRIVATE).saveString("so", AESUtils.encryptByKey(ips, KEY));
    }
}
