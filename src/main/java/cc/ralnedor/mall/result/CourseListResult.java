/*
 * Parses a course list reply into Album objects and provides the album parser that other results
 * in this package reuse when they read albums. fromJson reads the base fields first, then passes
 * each entry of "courses" to parseAlbum in order.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.entity.course.AlbumTag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞课列表(course/courselist.json)
 */
public class CourseListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Filled in reply order; fromJson appends, so parsing twice into one instance puts the second
     * set after the first.
     */
    public ArrayList<Album> courses = new ArrayList<Album>();

    /**
     * A missing or non-array "courses" leaves the list empty without error.
     */
    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("courses")) {
            JSONArray courseArray = jobj.optJSONArray("courses");
            if (courseArray != null) {
                for (int i = 0; i < courseArray.length(); i++) {
                    // getJSONObject throws JSONException for an entry that isn't an object, which
                    // ends the parse with the albums before it already added.
                    courses.add(parseAlbum(courseArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * One album with the keys course/detail.json uses for "courseAlbum", plus the teacher's zone
     * and the tags.
     */
    static Album parseAlbum(JSONObject object) {
        // An absent int reads 0 and an absent string "", so a partial entry still yields an album
        // instead of failing.
        Album album = new Album();
        album.setId(object.optInt("id"));
        album.setAlbName(object.optString("albName"));
        album.setCover(object.optString("cover"));
        album.setBigCover(object.optString("bigCover"));
        album.setGrade(object.optInt("grade"));
        album.setIfCollected(object.optInt("ifCollected"));
        album.setDescription(object.optString("description"));
        album.setTeacherName(object.optString("teacherName"));
        album.setTeacherId(object.optInt("teacherId"));
        album.setTeacherDesc(object.optString("teacherDesc"));
        album.setPlayCount(object.optInt("playCount"));
        album.setJoinCount(object.optInt("joinCount"));
        album.setLastUpdateTime(object.optString("lastUpdateTime"));
        album.setCourseCount(object.optInt("courseCount"));
        // zoneScheme is used when present, zoneUrl is the fallback, and with neither the zone is
        // "".
        album.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
        // An album without "tags" keeps null tags.
        JSONArray tagArray = object.optJSONArray("tags");
        if (tagArray != null) {
            ArrayList<AlbumTag> tags = new ArrayList<AlbumTag>();
            for (int i = 0; i < tagArray.length(); i++) {
                // Unlike the album entries, a tag entry that isn't an object is skipped rather
                // than ending the parse, and only its name is kept.
                JSONObject tagObject = tagArray.optJSONObject(i);
                if (tagObject == null) {
                    continue;
                }
                AlbumTag tag = new AlbumTag();
                tag.setName(tagObject.optString("name"));
                tags.add(tag);
            }
            album.setTags(tags);
        }
        return album;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only bStatus is passed on; the parsed albums aren't written back to JSON.
        return super.toJsonWithStatus(bStatus);
    }

    /**
     * Default serialization writes the non-transient fields, including the courses list, with no
     * extra steps.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
