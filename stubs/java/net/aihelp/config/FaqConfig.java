// Stand-in for AIHelp's net.aihelp.config.FaqConfig: how the FAQ pages open and the conversation
// they offer.
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public class FaqConfig {
    private final ShowConversationMoment mMoment;
    private final ConversationConfig mConversation;

    private FaqConfig(ShowConversationMoment moment, ConversationConfig conversation) {
        mMoment = moment;
        mConversation = conversation;
    }

    @Override
    public String toString() {
        // Unset fields print as null; AIHelpSupport logs this text where AIHelp would open the FAQ
        // pages.
        return "{conversationShown:" + mMoment + " conversation:" + mConversation + "}";
    }

    public static class Builder {
        private ShowConversationMoment mMoment;
        private ConversationConfig mConversation;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            mMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversation) {
            mConversation = conversation;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(mMoment, mConversation);
        }
    }
}
