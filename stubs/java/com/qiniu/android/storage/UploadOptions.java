// Stand-in for Qiniu's upload options. The upload stand-in uses the progress callback and the
// cancel switch; custom params, mime type and the CRC flag are accepted and not used.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
