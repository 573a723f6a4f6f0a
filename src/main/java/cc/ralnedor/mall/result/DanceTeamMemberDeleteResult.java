/*
 * Types the delfromteam reply; it declares only a serialVersionUID on top of PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 删除舞队成员: danceteam/delfromteam.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamMemberDeleteResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
