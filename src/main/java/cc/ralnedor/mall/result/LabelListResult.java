/*
 * Gives the followed-labels reply its own type and leaves all parsing and serialization to
 * PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 用户关注的标签列表: label/userfollowlist.json
 * Nothing in the app reads more than the status.
 */
public class LabelListResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
