package cn.jpush.a.a;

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
