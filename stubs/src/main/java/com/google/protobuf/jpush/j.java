package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * the error of an input that is not a valid message (cut short, bad wire type, missing fields).
 */
public class j extends RuntimeException
{
	public j(String message)
	{
		super(message);
	}
}
