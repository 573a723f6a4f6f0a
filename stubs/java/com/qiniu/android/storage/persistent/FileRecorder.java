// Stand-in for Qiniu's resume-record store. The upload stand-in does not resume, so it only
// keeps the directory it is given.
package com.qiniu.android.storage.persistent;

public class FileRecorder {

	public final String directory;

	public FileRecorder(String directory) {
		this.directory = directory;
	}
}
