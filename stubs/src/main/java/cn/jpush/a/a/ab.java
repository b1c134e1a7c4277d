package cn.jpush.a.a;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for JPush's internal protobuf classes (generated message code), called members only:
 * the second field of the message z (its body). It keeps the fields it was read with by number
 * (Long for varint and fixed types, byte[] for length-delimited ones).
 */
public final class ab
{
	private static final ab DEFAULT = new ab(new TreeMap<Integer, Object>());
	final Map<Integer, Object> fields;

	ab(Map<Integer, Object> fields)
	{
		this.fields = Collections.unmodifiableMap(fields);
	}

	/** The empty message. */
	public static ab a()
	{
		return DEFAULT;
	}

	/** A new builder. */
	public static ac R()
	{
		return new ac();
	}

	/** A builder holding prototype's fields. */
	public static ac a(ab prototype)
	{
		return new ac().a(prototype);
	}
}
