/*
 * Keeps one static base address that every instance reads and setUrl replaces.
 */
package com.dravilio.montfortgamesnagpur;

public class GlobalVariable {
	public static String url="http://gallery.example/";
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		GlobalVariable.url = url;
	}


}
