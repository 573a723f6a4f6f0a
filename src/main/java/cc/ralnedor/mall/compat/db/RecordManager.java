/*
 * Keeps the upload records in memory and, after each change, writes the whole list to AppSettings
 * as one JSON array string. initRecords must run before lookups can see saved data. addRecord and
 * markReupload then change the list and rewrite it in full.
 */
package cc.ralnedor.mall.compat.db;

import cc.ralnedor.mall.compat.entity.RecordInfo;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 上传记录: 按本地路径找记录, 新记录分配 id 和上传 key, 保存在 AppSettings 里.
 */
public class RecordManager {
    private static final String KEY_RECORDS = "upload_records";
    /**
     * Created lazily on the first getInstance call. The null check is not synchronized.
     */
    private static RecordManager instance;
    private ArrayList<RecordInfo> records = new ArrayList<RecordInfo>();

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * Loads the saved records again.
     */
    public void initRecords() {
        records.clear();
        try {
            // A missing entry parses as an empty array.
            JSONArray array = new JSONArray(AppSettings.getInstance().getString(KEY_RECORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(RecordInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A parse error stops loading at the bad element, and the records read before it stay
            // in the list.
            e.printStackTrace();
        }
    }

    public RecordInfo getRecordByPath(String path) {
        for (RecordInfo record : records) {
            // A null path never matches, and the first record with an equal path wins.
            if (path != null && path.equals(record.getLocalPath())) {
                return record;
            }
        }
        return null;
    }

    /**
     * A record with id "0" gets the next id, and one without a key gets a new one with the file's
     * extension; a record of the same path is replaced.
     */
    public void addRecord(RecordInfo record) {
        if ("0".equals(record.getId())) {
            // Non-numeric ids are ignored: existing ids 1, 4 and x give 5, and an empty list gives
            // 1.
            int max = 0;
            for (RecordInfo r : records) {
                if (StringUtils.isNumeric(r.getId())) {
                    max = Math.max(max, Integer.parseInt(r.getId()));
                }
            }
            record.setId(String.valueOf(max + 1));
        }
        if (StringUtils.isEmpty(record.getKey())) {
            // An existing non-empty key is kept. Otherwise the key is a generated name plus the
            // extension of the local file.
            record.setKey(StringUtils.generateName() + "." + FileUtils.getFileExtension(record.getLocalPath()));
        }
        RecordInfo old = getRecordByPath(record.getLocalPath());
        // Removing the old entry first keeps one record per path. The new record goes to the end
        // of the list.
        if (old != null) {
            records.remove(old);
        }
        records.add(record);
        save();
    }

    /**
     * Marks the record with this key for upload again.
     */
    public void markReupload(String key) {
        for (RecordInfo record : records) {
            if (key != null && key.equals(record.getKey())) {
                // Every record with this key is marked, and the list is saved even when none
                // matched.
                record.setUploadState(1);
            }
        }
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        for (RecordInfo record : records) {
            array.put(record.toJson());
        }
        AppSettings.getInstance().putString(KEY_RECORDS, array.toString());
    }
}
