/*
 * Serializable audio item with an id, names, click, play and search counters, album and video
 * links, a play status and a selection flag. name, musicName and audioName are separate fields set
 * independently, and none is derived from another.
 */
package cc.ralnedor.mall.entity.audio;

import java.io.Serializable;

/**
 * 音频信息
 */

public class Audio implements Serializable {

    private int id;
    /** 音频名称 */
    private String name;
    private int clickCount;
    private int playCount;
    private int searchCount;

    private String albumName;
    /**
     * videoId and audioId are separate ids; neither is checked against id.
     */
    private int videoId;

    private String musicName;
    private String audioName;
    private int audioId;

    /** 播放状态，默认 0 */
    private int playStatus = 0;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * playStatus starts at 0 by its field default; this class defines no other value.
     */
    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    // 1: 已选中
    private int selected;

    /**
     * Per the field comment, 1 means selected. The field starts at 0 and this class has no getter
     * for it.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
