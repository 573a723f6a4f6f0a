/*
 * Pairs a classification's int type marker with its display name, each read and written through a
 * plain getter and setter.
 */
package cc.ralnedor.mall.entity.video;

import java.io.Serializable;

/**
 *  分类的名称和类型
 */
public class VideoClassify implements Serializable {
    private int type;//名称前的唯一标志
    private String name;//名称

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
