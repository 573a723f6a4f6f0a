/*
 * Types the getarealist reply, with no fields or methods beyond those of PushCidTokenResult.
 */
package cc.ralnedor.mall.result;

/**
 * 地区列表: common/getarealist.json
 * Nothing in the app reads more than the status.
 */
public class DanceTeamCreateAddressResult extends PushCidTokenResult {

    private static final long serialVersionUID = 1L;
}
