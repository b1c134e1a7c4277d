package com.google.protobuf.jpush;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * a coded input stream of the protobuf wire format (varint tags, wire types 0-5).
 */
public class d
{
	private final InputStream in;

	public d(InputStream in)
	{
		this.in = in;
	}

	/** The next field tag, or 0 at the end of the input. */
	public int a()
	{
		int first = read(true);
		return first < 0 ? 0 : (int) varint(first);
	}

	/** Reads a length-delimited message and merges it into builder. */
	public void a(l builder, g extensionRegistry)
	{
		builder.b(new d(new ByteArrayInputStream((byte[]) c(2))), extensionRegistry);
	}

	/** Skips the field of tag; false for an end-group tag, where reading stops. */
	public boolean b(int tag)
	{
		if ((tag & 7) == 4)
		{
			return false;
		}
		c(tag);
		return true;
	}

	/** The value of the field of tag: Long for varint and fixed types, byte[] for length-delimited, null for a group. */
	public Object c(int tag)
	{
		switch (tag & 7)
		{
		case 0:
			return varint(read(false));
		case 1:
			return fixed(8);
		case 2:
			byte[] data = new byte[(int) varint(read(false))];
			for (int k = 0; k < data.length; k++)
			{
				data[k] = (byte) read(false);
			}
			return data;
		case 3:
			for (int t = a(); t != 0 && (t & 7) != 4; t = a())
			{
				c(t);
			}
			return null;
		case 5:
			return fixed(4);
		default:
			throw new j("invalid wire type " + (tag & 7));
		}
	}

	private long varint(int first)
	{
		long v = first & 0x7F;
		// Reads on until a byte without the high bit, with no cap on length, unlike protobuf's
		// CodedInputStream, which throws on a varint longer than ten bytes.
		for (int shift = 7, b = first; (b & 0x80) != 0; shift += 7)
		{
			b = read(false);
			v |= (long) (b & 0x7F) << shift;
		}
		return v;
	}

	private long fixed(int n)
	{
		long v = 0;
		for (int k = 0; k < n; k++)
		{
			v |= (long) read(false) << (8 * k);
		}
		return v;
	}

	private int read(boolean endAllowed)
	{
		try
		{
			int b = in.read();
			if (b < 0 && !endAllowed)
			{
				throw new j("message cut short");
			}
			return b;
		}
		catch (IOException e)
		{
			throw new j(e.getMessage());
		}
	}
}
