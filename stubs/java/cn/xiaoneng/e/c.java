// Stand-in for the Xiaoneng chat SDK's chat parameters (obfuscated name as called): the values
// the app fills in before opening a chat, only kept.
package cn.xiaoneng.e;

public class c {

	/** goods card */
	public Goods a = new Goods();
	/** erp parameter */
	public String b;
	/** user's avatar url */
	public String f;
	public int h;

	public static class Goods {
		public int a;
		public int b;
		public int c;
		/** product id */
		public String d;
		/** item parameter */
		public String l;

		@Override
		public String toString() {
			return "{a=" + a + ", b=" + b + ", c=" + c + ", d=" + d + ", l=" + l + "}";
		}
	}

	@Override
	public String toString() {
		return "{goods=" + a + ", b=" + b + ", f=" + f + ", h=" + h + "}";
	}
}
