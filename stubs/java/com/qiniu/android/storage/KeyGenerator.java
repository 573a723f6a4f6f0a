// Stand-in for Qiniu's resume-record naming, which the app implements. The upload stand-in does
// not resume, so it is only passed along in the Configuration.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {

	String gen(String key, File file);
}
