/*
 * Holds one ad's id, media type, description and a list of {jumpUrl, mediaUrl} pairs. The setter
 * stores its own list, and getImageUrl reads the media URL of the first pair, so the order of the
 * pairs decides which URL it returns.
 */
package cc.ralnedor.mall.entity.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告(启动页广告、视频页广告条、秀详情广告)
 */
public class StartAd implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private int adMediaType;// 广告媒体类型
    private String adDesc;// 广告描述
    // 每项为 {jumpUrl, mediaUrl}
    private ArrayList<String[]> mediaInfoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAdMediaType(int adMediaType) {
        this.adMediaType = adMediaType;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    /**
     * Keeps a copy of the list; its String[] entries are shared.
     */
    public void setMediaInfoList(List<String[]> mediaInfoList) {
        // The argument must not be null, because the ArrayList copy constructor throws on null;
        // later adds or removals on the caller's list do not reach this one.
        this.mediaInfoList = new ArrayList<String[]>(mediaInfoList);
    }

    /**
     * Null until a media list is set.
     */
    public ArrayList<String[]> getAdLinks() {
        return mediaInfoList;
    }

    /**
     * The first entry's mediaUrl, or null when there is none.
     */
    public String getImageUrl() {
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return null;
        }
        // Only the first pair is read; any later pairs are reached only through getAdLinks.
        return mediaInfoList.get(0)[1];
    }
}
