package org.cocos2dx.lib;

/** String resource ids for Cocos2dx-Lib.
 */
public final class R {
    private R() {};

	public static final class string {
		public static final int done = 2131558421;
		public static final int go = 2131558422;
		public static final int next = 2131558423;
		public static final int search = 2131558424;
		public static final int send = 2131558425;
		private string() {}
	}
}
