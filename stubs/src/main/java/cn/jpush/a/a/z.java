package cn.jpush.a.a;

import java.io.InputStream;

/**
 * Stand-in for JPush's internal protobuf classes (generated message code), called members only:
 * the message that aa builds: field 1 an ad (its head), field 2 an ab (its body); the head is
 * required.
 */
public final class z
{
	private static final z DEFAULT = new z(null, (byte) 0);
	/** Presence bits: 1 = c (field 1) set, 2 = d (field 2) set. */
	int b;
	ad c = ad.a();
	ab d = ab.a();

	z(aa builder, byte unused)
	{
	}

	/** The empty message. */
	public static z a()
	{
		return DEFAULT;
	}

	/** Parses a message from a byte stream (read to its end). */
	public static z a(InputStream in) throws com.google.protobuf.jpush.j
	{
		aa builder = aa.access$5000();
		builder.a(new com.google.protobuf.jpush.d(in), new com.google.protobuf.jpush.g());
		return aa.access$4500(builder);
	}

	/** Whether every required field (the head) is set. */
	public boolean g()
	{
		return b();
	}

	public boolean b()
	{
		return (b & 1) == 1;
	}

	public ad d()
	{
		return c;
	}

	public boolean e()
	{
		return (b & 2) == 2;
	}

	public ab f()
	{
		return d;
	}
}
