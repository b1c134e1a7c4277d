package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * the error of building a message whose required fields are not all set.
 */
public class m extends RuntimeException
{
	public m()
	{
		super("Message missing required fields");
	}
}
