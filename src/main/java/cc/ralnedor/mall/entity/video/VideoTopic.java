/*
 * A topic made of an id, a title, a subtitle, a cover and a jump URL. Only the id, title and cover
 * have getters.
 */
package cc.ralnedor.mall.entity.video;

import java.io.Serializable;

public class VideoTopic implements Serializable {
    /**
     * The fixed serialVersionUID keeps the stream id stable, so adding or removing fields does not
     * by itself stop older serialized VideoTopic objects from being read. Changing a field's type
     * still can.
     */
    private static final long serialVersionUID = 1L;
    private int id;//表示主题ID
    private String title;//表示主题标题
    private String subTitle;//子标题
    private String cover;//表示主题封面地址
    private String jumpUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
