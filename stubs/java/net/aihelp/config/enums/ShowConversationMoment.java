// Stand-in for AIHelp's net.aihelp.config.enums.ShowConversationMoment: when the FAQ pages offer a
// conversation.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    ALWAYS
}
