/*
 * Types the getinviteurl reply; all of its behaviour is inherited unchanged from
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 舞队邀请链接: danceteam/getinviteurl.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamInviteResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
