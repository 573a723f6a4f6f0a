/*
 * A shared type for both dance team search replies, inheriting all of its behaviour from
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 舞队搜索: danceteam/searchdanceteam.json, danceteam/getnearbyteam.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamSearchResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
