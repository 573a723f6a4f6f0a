/*
 * One choice of a VideoCondition: a value that setSelectedValue compares, a display name, and the
 * selected flag that method sets.
 */
package cc.ralnedor.mall.entity.video;

import java.io.Serializable;

public class VideoConditionValue implements Serializable {
    private String value;
    //0表示非选中，1表示选中
    private int selected;
    private String name;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
