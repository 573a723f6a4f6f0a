/*
 * Reads the dubbing download reply exactly as the video download reply is read, with the same url
 * field.
 */
package cc.ralnedor.mall.result;

/**
 * 配音下载信息: audio/downloadaudioinfo.json
 * url: the file to download (VideoDownloader).
 */
public class DownloadAudioInfoResult extends DownloadVideoInfoResult {

    private static final long serialVersionUID = 1L;
}
