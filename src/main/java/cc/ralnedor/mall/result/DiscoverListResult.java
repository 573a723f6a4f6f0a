/*
 * Types the discover list reply, with all of its behaviour inherited from PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 发现列表: discover/list.json
 * Nothing in the app reads more than the status.
 */
public class DiscoverListResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
