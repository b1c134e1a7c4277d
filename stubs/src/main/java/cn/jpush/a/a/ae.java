package cn.jpush.a.a;

import com.google.protobuf.jpush.d;
import com.google.protobuf.jpush.g;
import com.google.protobuf.jpush.i;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for JPush's internal protobuf classes (generated message code), called members only:
 * the builder of ad (the first field of the message z (its head).)
 */
public final class ae extends i
{
	private final Map<Integer, Object> fields = new TreeMap<Integer, Object>();

	/** Merges other's fields into this builder (a field set in both takes other's value). */
	public ae a(ad other)
	{
		fields.putAll(other.fields);
		return this;
	}

	public ad b()
	{
		return new ad(new TreeMap<Integer, Object>(fields));
	}

	@Override
	public ae b(d input, g extensionRegistry)
	{
		for (int tag = input.a(); tag != 0 && (tag & 7) != 4; tag = input.a())
		{
			Object value = input.c(tag);
			if (value != null)
			{
				fields.put(tag >>> 3, value);
			}
		}
		return this;
	}

	@Override
	public ae c()
	{
		return new ae().a(b());
	}
}
