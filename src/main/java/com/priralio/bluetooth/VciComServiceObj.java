/*
 * Holds one shared VciComService, created at class initialization with a null Handler.
 */
package com.priralio.bluetooth;

public class VciComServiceObj
{
	public static VciComService gVciComSer=new VciComService(null);
}
