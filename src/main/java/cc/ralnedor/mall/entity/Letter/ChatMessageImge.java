/*
 * Serializable description of an image attached to a chat message, held by the chatMessageImge
 * field of ChatMessageInfo. It stores full and small photo URLs and the pixel size, plus further
 * storage fields.
 */
package cc.ralnedor.mall.entity.Letter;

import java.io.Serializable;

public class ChatMessageImge implements Serializable {
    private String photoUrl;
    private String smallPhotoUrl;
    private String smallRatioPhotoUrl;
    /**
     * Width and height start at 0 and stay 0 until their setters run.
     */
    private int width;
    private int height;

    /**
     * qnKey, qnHash and size have no getters or setters in this class; size is held as text, not
     * as a number.
     */
    private String qnKey;
    private String qnHash;
    private String size;

    public String getPhotoUrl() {
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }
    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public void setSmallRatioPhotoUrl(String smallRatioPhotoUrl) {
        this.smallRatioPhotoUrl = smallRatioPhotoUrl;
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
}
