/*
 * Reads a video file's duration through a MediaMetadataRetriever and returns the raw metadata
 * string in milliseconds, or null when the file reports no duration.
 */
package cc.ralnedor.mall.utils.media;

import android.media.MediaMetadataRetriever;

/**
 * 视频元数据工具类
 * <p>
 * 提供视频文件的时长提取功能
 * 基于 {@link MediaMetadataRetriever} 实现
 *
 */
public class VideoMetadataUtils {

    /**
     * 获取视频时长（毫秒）
     *
     * @param videoPath 视频文件路径
     * @return 视频时长（毫秒），无时长信息时返回null
     */
    public static  String extractDuration(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (videoPath != null) {
            mmr.setDataSource(videoPath);
        }
        // The value is read before release, so each call creates and frees its own retriever.
        String extractMetadata = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (java.io.IOException e) {
        }
        return extractMetadata;
    }
}
