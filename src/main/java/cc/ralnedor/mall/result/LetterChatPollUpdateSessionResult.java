/*
 * Gives the session-update poll reply its own type and leaves all parsing and serialization to
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 私信会话更新: chat/sessionDynamic.json
 * Nothing in the app reads more than the status.
 */
public class LetterChatPollUpdateSessionResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
