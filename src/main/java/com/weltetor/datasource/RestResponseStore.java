/*
 * Interface for a keyed store of response strings that also reports each entry's load time.
 */
package com.weltetor.datasource;

public interface RestResponseStore {
	
	public boolean has(String key);
	public void update(String key, String response);
	public String getResponse(String key);
	public void put(String key,String response);
	public void remove(String key);
	public long getLoadTime(String key) ;
	

	
	
}
