/*
 * Makes the device's push tags equal a given set through the Umeng TagManager. resetTags first
 * reads the current tags; only inside that callback does it delete them and then add the new ones,
 * which fixes the order of the two writes. The results of both writes are ignored. clearTags is
 * resetTags with no tags.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * 推送标签: the device's Umeng push tags follow the user's tags (uc/info.json userTags).
 */
public class PushTagHelper {
    private static PushTagHelper instance;

    /**
     * One shared no-op callback for delete and add, whose outcomes are not checked.
     */
    private final TagManager.TCallBack ignoreResult = new TagManager.TCallBack() {
        @Override
        public void onMessage(boolean isSuccess, ITagManager.Result result) {
        }
    };

    public static synchronized PushTagHelper getInstance() {
        if (instance == null) {
            instance = new PushTagHelper();
        }
        return instance;
    }

    /** Replaces the device's tags with these. */
    public void resetTags(Context context, final String[] tags) {
        final TagManager tagManager = PushAgent.getInstance(context).getTagManager();
        tagManager.getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, List<String> oldTags) {
                // If reading the old tags fails, none are deleted.
                if (isSuccess && oldTags != null && !oldTags.isEmpty()) {
                    tagManager.deleteTags(ignoreResult, oldTags.toArray(new String[oldTags.size()]));
                }
                // This runs even when the read failed, so the new tags are then added on top of
                // whatever old tags remain.
                tagManager.addTags(ignoreResult, tags);
            }
        });
    }

    public void clearTags(Context context) {
        resetTags(context, new String[0]);
    }
}
