/*
 * Value object for one remote push message, built from the data URI of an activity intent by
 * remoteMagParse. Only URIs with the exact scheme "zg_push" are accepted. Each field is read from
 * the query parameter of the same name. protocol is Base64-decoded into a further URI string that
 * RemotePushMsgResolver later parses. msgStatue records whether the app was already running, and
 * clone gives the shallow copy that PushManager hands on.
 */
package com.lannoria.fecore.function.push;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.security.Base64Utils;

public class RemotePushMsgBean implements Cloneable{
    private static final String SCHEMES = "zg_push";

    private static final String TAG = "PUSH_MSH_BEAN";

    String schemes;
    String title;
    String subTitle;
    String content;
    String plat;
    String icon;
    String msgId;
    /**
     * 1 when parsed with isAppRunning true, 0 otherwise. RemotePushMsgResolver reads this field
     * directly to decide whether show_runing applies.
     */
    int msgStatue;
    String extraData;
    /**
     * Decoded from Base64 at parse time. An empty string means that none was sent or that decoding
     * failed, and such a message is never forwarded to the game.
     */
    String protocol;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSchemes() {
        return schemes;
    }

    public void setSchemes(String schemes) {
        this.schemes = schemes;
    }

    public static RemotePushMsgBean remoteMagParse(Uri uri, boolean isAppRunning){
        RemotePushMsgBean msg;
        // A null URI and a URI with any other scheme both give null, and callers skip null
        // results.
        if (uri == null){
            return null;
        }
        String schemes = uri.getScheme();
        // The scheme comparison is exact and case-sensitive, so "ZG_PUSH" is rejected. A URI with
        // no scheme gives null here and is rejected too.
        if (isMsgLegal(schemes)){
            msg = new RemotePushMsgBean();
            msg.schemes = schemes;
            msg.title = uri.getQueryParameter("title");
            msg.content = uri.getQueryParameter("content");
            msg.plat = uri.getQueryParameter("plat");
            msg.icon = uri.getQueryParameter("icon");
            msg.msgId = uri.getQueryParameter("msgId");
            msg.subTitle = uri.getQueryParameter("subTitle");
            msg.extraData = uri.getQueryParameter("extraData");
            try {
                String protocol = uri.getQueryParameter("protocol");
                if (TextUtils.isEmpty(protocol)){
                    msg.protocol = "";
                }else
                    msg.protocol = new String(Base64Utils.decode(protocol));
            }catch (Exception e){
                msg.protocol = "";
                ZGLog.d(TAG, "protocol base64 decode failed!");
            }
            msg.msgStatue = isAppRunning ? 1 : 0;
        }else {
            msg = null;
        }
        ZGLog.d(TAG, "parse bean:" + msg);
        return msg;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RemotePushMsgBean msgBean = null;
        try {
            // Object.clone copies each field: the immutable Strings are shared and msgStatue is
            // copied by value. If cloning throws, the exception is printed and null is returned.
            msgBean = (RemotePushMsgBean)super.clone();
        } catch (Exception e){
            e.printStackTrace();
        }
        return msgBean;
    }

    @Override
    public String toString() {
        return "RemotePushMsgBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", plat='" + plat + '\'' +
                ", icon='" + icon + '\'' +
                ", msgId='" + msgId + '\'' +
                ", schemes='" + schemes + '\'' +
                ", extraData='" + extraData + '\'' +
                ", msgStatue=" + msgStatue +
                ", protocol='" + protocol + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }

    private static boolean isMsgLegal(String scheme){
        return SCHEMES.equals(scheme);
    }
}
