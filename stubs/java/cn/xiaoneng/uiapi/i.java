// Stand-in for the Xiaoneng chat SDK's link/e-mail/number click listener (obfuscated name as
// called).
package cn.xiaoneng.uiapi;

public interface i {

	void onClickUrlorEmailorNumber(int i, String s);
}
