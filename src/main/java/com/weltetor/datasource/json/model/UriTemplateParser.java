/*
 * Collects the distinct names inside braces of a URL template, so "/u/{id}/p/{id}" gives {id}.
 */
package com.weltetor.datasource.json.model;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriTemplateParser {
	/**
	 * A match is one brace pair with no '{', '}' or '^' between them.
	 */
	public static final String URI_PARSE_REGEX = "\\{[^\\{^\\}]*\\}";
	private String url;
	public UriTemplateParser(String url){
		this.url = url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Set<String> getUriTemplates(){
		// A null or empty URL gives an empty set.
		if(url == null || url.length() == 0)
			return new HashSet<String>();
		Pattern p = Pattern.compile(URI_PARSE_REGEX);
		Matcher m = p.matcher(url);
		Set<String> set = new HashSet<String>();
		while(m.find()){
			set.add(url.substring(m.start() + 1, m.end() - 1));
		}
		return set;
	}
}
