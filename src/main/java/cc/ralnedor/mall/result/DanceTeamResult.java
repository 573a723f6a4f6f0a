/*
 * A shared type for three dance team replies, adding nothing beyond PushCidTokenResult's inherited
 * behaviour.
 */
package cc.ralnedor.mall.result;

/**
 * 舞队信息: danceteam/mydanceteam.json, danceteam/getdanceteaminfo.json,
 * danceteam/applyjoin.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
