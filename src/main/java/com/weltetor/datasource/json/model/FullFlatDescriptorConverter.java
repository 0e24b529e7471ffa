/*
 * Expands a dotted descriptor into every ancestor path prefix, so "root.a.b" becomes root, root.a,
 * root.a.b.
 */
package com.weltetor.datasource.json.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class FullFlatDescriptorConverter {
	private final LinkedHashSet<String> origin = new LinkedHashSet<String>(); 
	public FullFlatDescriptorConverter(String descriptor){
		origin.add(descriptor);
	}
	
	public Collection<String> convert(){
		// The LinkedHashSet keeps prefixes in shallow-to-deep order while dropping duplicates.
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String descriptor : origin) {
			set.addAll(getObjectHierarchy(descriptor));
		}
		
		return set;
	}

	private Collection<String> getObjectHierarchy(String descriptor) {
		List<String> list = new ArrayList<String>();
		String[] d = descriptor.split("\\.");
		String name = "";
		for (int i = 0; i < d.length; i++) {
			name = name + d[i];
			list.add(name);
			// The dot is appended after each segment so the next prefix extends this one.
			name += ".";
		}
		return list;
	}
}
