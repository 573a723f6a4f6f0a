/*
 * Gives the new-message poll reply its own type and leaves all parsing and serialization to
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 私信新消息: chat/messageDynamic.json
 * Nothing in the app reads more than the status.
 */
public class LetterChatPollUpdateMessageResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
