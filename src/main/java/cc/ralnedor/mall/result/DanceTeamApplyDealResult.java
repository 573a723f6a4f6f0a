/*
 * Types the handlerapply reply; its parsing and serialization are those of PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 处理入队申请: danceteam/handlerapply.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamApplyDealResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
