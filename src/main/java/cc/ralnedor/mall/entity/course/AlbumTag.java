/*
 * One tag attached to an album, carrying only its display name through getName and setName.
 */
package cc.ralnedor.mall.entity.course;

import java.io.Serializable;

/**
 * 课程标签
 */
public class AlbumTag implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
