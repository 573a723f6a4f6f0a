// Stand-in for Umeng push's ITagManager: only the result type the tag callbacks get.
package com.umeng.message.common.inter;

public interface ITagManager {

	class Result {
		public String status = "ok";
	}
}
