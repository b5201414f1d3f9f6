// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent: the title and
// message of a game request.
package com.facebook.share.model;

/**
 * Keeps only a title and a message, while the SDK's builder also takes recipients, data and an
 * action type.
 */
public class GameRequestContent {
    private final String mTitle;
    private final String mMessage;

    private GameRequestContent(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Builder {
        private String mTitle;
        private String mMessage;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(mTitle, mMessage);
        }
    }
}
