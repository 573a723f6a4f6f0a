/*
 * Subclasses the Umeng Meizu push receiver without changes, inheriting all of its handling.
 */
package cc.ralnedor.mall;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuPushReceiver extends UmengMeizuPushReceiver {

}
