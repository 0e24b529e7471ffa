/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. Key/value constraints for offers, answers and sources.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaConstraints {

	public static class KeyValuePair {
		private final String key;
		private final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();
	public final List<KeyValuePair> optional = new LinkedList<KeyValuePair>();

	boolean isTrue(String key) {
		for (KeyValuePair pair : mandatory) {
			if (pair.getKey().equals(key)) {
				return "true".equals(pair.getValue());
			}
		}
		return false;
	}
}
