// Stand-in for AIHelp's net.aihelp.config.ConversationConfig: how a support conversation opens.
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    private final boolean mAlwaysShowHumanSupport;
    private final ConversationIntent mIntent;
    private final String mWelcomeMessage;
    private final String mStoryNode;

    private ConversationConfig(Builder b) {
        mAlwaysShowHumanSupport = b.mAlwaysShowHumanSupport;
        mIntent = b.mIntent;
        mWelcomeMessage = b.mWelcomeMessage;
        mStoryNode = b.mStoryNode;
    }

    @Override
    public String toString() {
        // A null intent or any intent other than HUMAN_SUPPORT prints as bot; AIHelpSupport logs
        // this text where AIHelp would open the conversation screen.
        return "{agent:" + (mIntent == ConversationIntent.HUMAN_SUPPORT ? "human" : "bot")
                + " humanButton:" + mAlwaysShowHumanSupport + " welcome:" + mWelcomeMessage
                + " storyNode:" + mStoryNode + "}";
    }

    public static class Builder {
        private boolean mAlwaysShowHumanSupport;
        private ConversationIntent mIntent;
        private String mWelcomeMessage;
        private String mStoryNode;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean always) {
            mAlwaysShowHumanSupport = always;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            mIntent = intent;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            mWelcomeMessage = welcomeMessage;
            return this;
        }

        public Builder setStoryNode(String storyNode) {
            mStoryNode = storyNode;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
