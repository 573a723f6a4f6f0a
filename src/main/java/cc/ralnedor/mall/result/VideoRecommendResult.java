/*
 * Names the recommend reply as a PushCidTokenResult with no fields of its own.
 */
package cc.ralnedor.mall.result;

/**
 * 为你推荐: video/recommend4u.json
 * Nothing in the app reads more than the status.
 */
public class VideoRecommendResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
