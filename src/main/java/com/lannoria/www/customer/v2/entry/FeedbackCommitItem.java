/*
 * Result of submitting feedback, where code tells which fields matter. SUCCESS items carry type,
 * mess and extra, plus image bytes from the four-argument constructor. ERROR items carry only
 * errorMsg. MISS, set by the no-argument constructor, carries nothing.
 */
package com.lannoria.www.customer.v2.entry;

public class FeedbackCommitItem {

    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int MISS = 3;

    public int code;

    public String errorMsg;

    public String type;

    public String extra;

    public String mess;

    /**
     * Stays null unless the four-argument constructor supplies bytes.
     */
    public byte[] imgData = null;

    public FeedbackCommitItem() {
        this.code = MISS;
    }

    public FeedbackCommitItem(String type, String mess, String extra) {
        this.type = type;
        this.mess = mess;
        this.extra = extra;
        this.code = SUCCESS;
    }

    public FeedbackCommitItem(String type, String mess, String extra, byte[] imgData ) {
        this.type = type;
        this.mess = mess;
        this.extra = extra;
        this.imgData = imgData;
        this.code = SUCCESS;
    }

    public FeedbackCommitItem(String errorMsg) {
        this.errorMsg = errorMsg;
        this.code = ERROR;
    }

}
