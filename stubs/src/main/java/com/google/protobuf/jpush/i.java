package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * the builder class the generated builders extend.
 */
public abstract class i extends b implements l
{
	@Override
	public b a(d input, g extensionRegistry)
	{
		return (b) b(input, extensionRegistry);
	}

	/** A copy of this builder. */
	public abstract i c();

	@Override
	public b d()
	{
		return c();
	}
}
