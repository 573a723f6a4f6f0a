// Stand-in for the Xiaoneng chat SDK's goods-card click listener (obfuscated name as called).
package cn.xiaoneng.uiapi;

public interface m {

	void onClickShowGoods(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5);
}
