// Stand-in for Qiniu's cancel switch, which the app implements. UploadManager asks it before each
// chunk it sends.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

	boolean isCancelled();
}
