package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * the base of a message builder.
 */
public abstract class b
{
	/** Merges the fields read from input into this builder. */
	public abstract b a(d input, g extensionRegistry);

	/** A copy of this builder. */
	public abstract b d();
}
