// Stand-in for Qiniu's upload progress callback, which the app implements. UploadManager calls
// it from its upload thread with the fraction sent so far (0 to 1).
package com.qiniu.android.storage;

public interface UpProgressHandler {

	void progress(String key, double percent);
}
