// Stand-in for AIHelp's net.aihelp.config.enums.ConversationIntent: which agent a conversation
// opens with (unset means the bot).
package net.aihelp.config.enums;

public enum ConversationIntent {
    HUMAN_SUPPORT
}
