package com.lannoria.www.notice;

import java.util.List;

/**
 * "data" of micro/announcement/show, parsed by Gson in ZenNoticeHelper. The field names are the
 * JSON keys.
 */
public class NoticeInfo {
    /**
     * Stored and sent back as "protocolInfo" on the next request.
     */
    private String protocolInfo;
    /**
     * Shown in order; the helper removes each one as it is shown, so Gson's ArrayList is kept.
     */
    private List<Notice> notices;

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public static class Notice {
        private int id;
        /**
         * How many times the notice with this id may be shown on this device.
         */
        private int showNum;
        /**
         * "close", "noClose" or "quit" (ZenNoticeHelper, ZenNoticeDialog).
         */
        private String action;
        /**
         * HTML shown in the dialog's WebView.
         */
        private String content;

        public int getId() {
            return id;
        }

        public int getShowNum() {
            return showNum;
        }

        public String getAction() {
            return action;
        }

        public String getContent() {
            return content;
        }
    }
}
