/*
 * Provides a capitalization helper for display text.
 */
package app.vocabulary2;

import android.content.Context;

public class StringUtil {
    
    private Context context = null;
    
    public StringUtil(Context context) {
        
        this.context = context;
        
    }
    
    /**
     * Lowercases the whole string, then uppercases its first character, so "hELLO wORLD" becomes
     * "Hello world"; a null or empty input throws inside the try and returns "".
     */
    public static String capitalize(String str) {
    	
    	String capitalizedStr = "";
    	
        try {
    		
        	StringBuilder strBuilder = new StringBuilder(str.toLowerCase());
        	strBuilder.setCharAt(0, Character.toUpperCase(strBuilder.charAt(0)));
        	capitalizedStr = strBuilder.toString();
        	
    	} catch (Exception e) {
    		
    		
    		
    	}
    	
    	return capitalizedStr;
    	
    }
    
}
