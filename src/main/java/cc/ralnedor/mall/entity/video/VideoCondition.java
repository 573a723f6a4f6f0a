/*
 * A filter condition described by a display name, a request parameter name and a type, along with
 * its list of VideoConditionValue choices. setSelectedValue is the one method with logic: it walks
 * that list and sets each choice's selected flag to 1 or 0 by comparing values.
 */
package cc.ralnedor.mall.entity.video;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCondition implements Serializable {
    private String name;//名称
    private String defaultName;//默认的名称
    private String defaultValue;//默认的值
    private String paramName;
    private String orientation;//是否要解析或者请求，如果为orientation = 0 则只作显示 如果为orientation = 1 则做参数请求
    private String type;
    private ArrayList<VideoConditionValue> videoConditionValues;

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoConditionValues(ArrayList<VideoConditionValue> videoConditionValues) {
        this.videoConditionValues = videoConditionValues;
    }

    public ArrayList<VideoConditionValue> getVideoConditionValues() {
        return videoConditionValues;
    }

    /**
     * Marks the value whose getValue() equals value as selected (selected 1) and the others not.
     */
    public void setSelectedValue(String value) {
        // callers (topic and label sort menus) set the default before the values exist
        if (videoConditionValues == null) {
            // If no list is present yet, the call returns without effect. The selection is not
            // stored, so it is not applied to a list set later through setVideoConditionValues.
            return;
        }
        for (VideoConditionValue v : videoConditionValues) {
            // Because the test is value.equals(v.getValue()), a null argument clears every flag
            // and a null entry value never matches. Two entries with the same value both get 1.
            // For example, values "0","1","2" with argument "1" give flags 0,1,0.
            v.setSelected(value != null && value.equals(v.getValue()) ? 1 : 0);
        }
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getParamName() {
        return paramName;
    }
}
