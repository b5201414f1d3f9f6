// Stand-in for AIHelp's net.aihelp.config.UserConfig: who is asking for support.
package net.aihelp.config;

public class UserConfig {
    private final String mUserId;
    private final String mUserName;

    private UserConfig(String userId, String userName) {
        mUserId = userId;
        mUserName = userName;
    }

    @Override
    public String toString() {
        // An unset id or name prints as null; AIHelpSupport only stores and logs this.
        return "{user:" + mUserId + " name:" + mUserName + "}";
    }

    public static class Builder {
        private String mUserId;
        private String mUserName;

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            mUserName = userName;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(mUserId, mUserName);
        }
    }
}
