/*
 * Types the applylist reply, adding nothing to PushCidTokenResult's parsing or serialization.
 */
package cc.ralnedor.mall.result;

/**
 * 入队申请列表: danceteam/applylist.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamApplyResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
