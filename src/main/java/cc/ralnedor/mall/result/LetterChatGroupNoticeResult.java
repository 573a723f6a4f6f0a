/*
 * Gives the group notice and pay status replies their own type and leaves all parsing and
 * serialization to PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 群公告: danceteam/getnotice.json, pay/querystatus.json
 * Nothing in the app reads more than the status.
 */
public class LetterChatGroupNoticeResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
