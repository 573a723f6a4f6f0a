/*
 * Reads a video's download address from the reply into url after the base fields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频下载信息: video/downloadvideoinfo.json
 * url: the file to download (VideoDownloader).
 */
public class DownloadVideoInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public String url;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // optString gives "" when the key is absent, so url is not null after fromJson.
        url = jobj.optString("url");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status is passed to toJsonWithStatus; url isn't written back.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
