/*
 * Gives the expert video reply its own type and leaves all parsing and serialization to
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 达人视频: video/darenvideo.json
 * Nothing in the app reads more than the status.
 */
public class ExpertResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
