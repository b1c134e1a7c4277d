/*
 * Display record for one monitored data item, which toString formats as the title, a colon and a
 * space, then the content.
 */
package com.priralio.diagstrategy.config;

public class EcuShowInfoReadMntData {
    public String title;
    public String content;
    
    public String toString()
    {
    	StringBuffer tmp = new StringBuffer();
    	tmp.append(title+": "+content);
    	return tmp.toString();
    }
}
