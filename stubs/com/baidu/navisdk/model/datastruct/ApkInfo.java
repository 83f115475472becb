/*
 * Stand-in for the navigation engine's offline-data store: the record the engine fills with the
 * newest app package when it checks for new versions. The store offers no app package, so it
 * stays empty.
 */
package com.baidu.navisdk.model.datastruct;

/** Newest app package known to the store. */
public class ApkInfo {

	public ApkInfo() {
	}
}
