/*
 * Display record for one identification item; toString joins title and content with a colon and a
 * space.
 */
package com.priralio.diagstrategy.config;

public class EcuShowInfoReadId {
	public String title;
	public String content;
	public String toString()
	{
		StringBuffer tmp = new StringBuffer();
		
		tmp.append(title+": "+content);
		
		return tmp.toString();
	}
}
