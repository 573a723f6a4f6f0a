// Stand-in for Umeng push's TagManager. There is no push service here: the device's tags are kept
// in memory and every call answers its callback at once.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

	public interface TCallBack {
		void onMessage(boolean isSuccess, ITagManager.Result result);
	}

	public interface TagListCallBack {
		void onMessage(boolean isSuccess, List<String> result);
	}

	/**
	 * Lost when the process ends, unlike Umeng push, which keeps a device's tags on its servers.
	 */
	private final Set<String> tags = new LinkedHashSet<String>();

	public synchronized void addTags(TCallBack callBack, String... newTags) {
		tags.addAll(Arrays.asList(newTags));
		callBack.onMessage(true, new ITagManager.Result());
	}

	public synchronized void deleteTags(TCallBack callBack, String... oldTags) {
		tags.removeAll(Arrays.asList(oldTags));
		callBack.onMessage(true, new ITagManager.Result());
	}

	public synchronized void getTags(TagListCallBack callBack) {
		callBack.onMessage(true, new ArrayList<String>(tags));
	}
}
