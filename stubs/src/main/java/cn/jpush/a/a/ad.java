package cn.jpush.a.a;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for JPush's internal protobuf classes (generated message code), called members only:
 * the first field of the message z (its head). It keeps the fields it was read with by number
 * (Long for varint and fixed types, byte[] for length-delimited ones).
 */
public final class ad
{
	private static final ad DEFAULT = new ad(new TreeMap<Integer, Object>());
	final Map<Integer, Object> fields;

	ad(Map<Integer, Object> fields)
	{
		this.fields = Collections.unmodifiableMap(fields);
	}

	/** The empty message. */
	public static ad a()
	{
		return DEFAULT;
	}

	/** A new builder. */
	public static ae p()
	{
		return new ae();
	}

	/** A builder holding prototype's fields. */
	public static ae a(ad prototype)
	{
		return new ae().a(prototype);
	}
}
