package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * a builder that merges a message read from a coded input.
 */
public interface l
{
	/** Reads fields until the end of input (or an end-group tag) and merges them; returns this. */
	l b(d input, g extensionRegistry);
}
