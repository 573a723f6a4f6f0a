/*
 * Names the rank-list reply as a PushCidTokenResult with no fields of its own.
 */
package cc.ralnedor.mall.result;

/**
 * 排行榜: ranklist/getranklists.json
 * Nothing in the app reads more than the status.
 */
public class VideoRankResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
