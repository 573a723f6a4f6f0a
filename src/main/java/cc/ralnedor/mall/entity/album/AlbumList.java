/*
 * Serializable named group of course albums: a title plus the Album list shown under it.
 */
package cc.ralnedor.mall.entity.album;

import cc.ralnedor.mall.entity.course.Album;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumList implements Serializable{

    private String name;
    private ArrayList<Album> albumArrayList;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getAlbumArrayList.
     */
    public void setAlbumArrayList(ArrayList<Album> albumArrayList) {
        this.albumArrayList = albumArrayList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Album> getAlbumArrayList() {
        return albumArrayList;
    }
}
