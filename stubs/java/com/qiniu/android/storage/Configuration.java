// Stand-in for Qiniu's upload configuration: only the resume recorder and its naming, built and
// passed to UploadManager. The upload stand-in does not resume, so they are only kept.
package com.qiniu.android.storage;

import com.qiniu.android.storage.persistent.FileRecorder;

public class Configuration {

	public final FileRecorder recorder;
	public final KeyGenerator keyGen;

	private Configuration(Builder builder) {
		this.recorder = builder.recorder;
		this.keyGen = builder.keyGen;
	}

	public static class Builder {
		private FileRecorder recorder;
		private KeyGenerator keyGen;

		public Builder recorder(FileRecorder recorder, KeyGenerator keyGen) {
			this.recorder = recorder;
			this.keyGen = keyGen;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
