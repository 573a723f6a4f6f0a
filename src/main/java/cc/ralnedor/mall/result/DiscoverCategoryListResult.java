/*
 * Types the categorylist reply; it declares only a serialVersionUID on top of PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 发现分类列表: discover/categorylist.json
 * Nothing in the app reads more than the status.
 */
public class DiscoverCategoryListResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
