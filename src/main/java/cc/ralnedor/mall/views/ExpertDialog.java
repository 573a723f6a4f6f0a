/*
 * Holds popup data parsed from JSON: an integer popType and, when popData is present, an
 * ExpertType built from its fields, including a list of ExpertCondition privileges. parseFromJson
 * fills both fields, and the getters read them afterwards. Until a parse that finds popData,
 * getExpert returns null.
 */
package cc.ralnedor.mall.views;

import cc.ralnedor.mall.entity.mall.ExpertCondition;
import cc.ralnedor.mall.entity.mall.ExpertType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家弹窗数据
 *
 * 功能：
 * 1. 保存弹窗类型
 * 2. 显示专家认证类型和特权信息
 */
public class ExpertDialog implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 弹窗类型 */
	private int popType;

	/** 专家认证类型 */
	private ExpertType expert;

	/**
	 * 从JSON解析弹窗数据
	 *
	 * @param onj JSON对象
	 * @throws JSONException JSON解析异常
	 */
	public void parseFromJson(JSONObject onj) throws JSONException{

		// optInt yields 0 when popType is missing or cannot be converted.
		this.popType = onj.optInt("popType");

		if (onj.has("popData")) {

            JSONObject dataObj = onj.optJSONObject("popData");
            // Each parse that finds popData replaces any earlier ExpertType with a new one.
            expert =new ExpertType();
            // 名称
            expert.setName(dataObj.optString("authenticationName"));
            //等级
            expert.setAuthenticationFlag(dataObj.optString("authenticationFlag"));
            // 头像
            expert.setFigureurl(dataObj.optString("figureurl"));
            //跳转url
            expert.setZoneUrl(dataObj.optString("zoneScheme", dataObj
                    .optString("zoneUrl")));
            // 图片链接
            expert.setImgUrl(dataObj.optString("popImageUrl"));
            //弹窗跳转url
            expert.setJumpUrl(dataObj.optString("jumpUrl"));
            expert.setLeftBtnText(dataObj.optString("leftBtnText"));
            expert.setRightBtnText(dataObj.optString("rightBtnText"));
            if(dataObj.has("authenticationPrivileges")){
                JSONArray PowersArray = dataObj.optJSONArray("authenticationPrivileges");
                // The privilege list is set only when the array is present and non-empty, so an
                // empty array leaves expertPowers unset.
                if(null!=PowersArray&&PowersArray.length()>0){
                    ArrayList<ExpertCondition> arrayList=new ArrayList<ExpertCondition>();
                    for(int i=0;i<PowersArray.length();i++){
                        // getJSONObject throws JSONException for an entry that is not an object.
                        // That ends parsing, and expert is left assigned but without its privilege
                        // list.
                        JSONObject jsonObject = PowersArray.getJSONObject(i);
                        ExpertCondition expertCondition=new ExpertCondition();
                        expertCondition.setId(jsonObject.optInt("id"));
                        expertCondition.setAuthenticationFlag(jsonObject.optString("authenticationFlag"));
                        expertCondition.setConditionTitle(jsonObject.optString("privilegeTitle"));
                        expertCondition.setConditionLogo(jsonObject.optString("privilegeLogo"));
                        arrayList.add(expertCondition);
                    }
                    expert.setExpertPowers(arrayList);
                }

            }
		}
	}

	public ExpertType getExpert() {
		return expert;
	}

	public int getPopType() {
		return popType;
	}

}
