/*
 * Types the teammemberlist reply, inheriting everything from PushCidTokenResult without any
 * changes.
 */
package cc.ralnedor.mall.result;

/**
 * 舞队成员列表: danceteam/teammemberlist.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamListResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
