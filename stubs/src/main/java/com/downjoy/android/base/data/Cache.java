/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data;

/** Store of reply bodies keyed by request. */
public interface Cache {
	Entry get(String key);

	void put(String key, Entry entry);

	class Entry {
		public final byte[] data;
		/** Time (ms) after which the entry is stale. */
		public final long expires;

		public Entry(byte[] data, long expires) {
			this.data = data;
			this.expires = expires;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() > expires;
		}
	}
}
