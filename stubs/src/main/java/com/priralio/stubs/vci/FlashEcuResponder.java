package com.priralio.stubs.vci;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VCI device: an EDC17 ECU on the K-line (address 0x11) that takes a flash
 * (diag.FlashEDC17C55/C63). KWP2000: 81 start communication, 3E tester present, 10 session,
 * 27 01/02 security access (key = each seed byte inverted), 31 C4 start end erase (answered
 * 7F 31 78 then 71 C4), 33 C4 erase result, 34 address size download (after the erase), 36 data,
 * 37 end, 31 C5 start end checksum (16-bit byte sum of what was written), 33 C5 its result (00 ok,
 * 01 wrong), 11 reset, 3B lid data written records, 82 stop communication. Addresses and sizes are
 * 4 bytes, high byte first. It keeps what is written (by download address) and the 3B records.
 */
public class FlashEcuResponder implements EcuResponder
{
	public static final int ECU_ADDRESS = 0x11;

	private final Random random = new Random();
	private final Set<Integer> refused = ConcurrentHashMap.newKeySet();
	private final Map<Long, ByteArrayOutputStream> written = new TreeMap<Long, ByteArrayOutputStream>();
	private final Map<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	private byte[] seed;
	private boolean unlocked;
	private boolean erased;
	private ByteArrayOutputStream download;
	private long downloadLeft;
	private int checksumResult = -1;

	/** From now on the ECU refuses this service (7F sid 22). */
	public FlashEcuResponder refuse(int sid)
	{
		refused.add(sid);
		return this;
	}

	/** What was written, by download address. */
	public synchronized Map<Long, byte[]> written()
	{
		Map<Long, byte[]> copy = new TreeMap<Long, byte[]>();
		for (Map.Entry<Long, ByteArrayOutputStream> e : written.entrySet())
		{
			copy.put(e.getKey(), e.getValue().toByteArray());
		}
		return copy;
	}

	/** The data written with 3B, by local identifier. */
	public synchronized Map<Integer, byte[]> records()
	{
		return new TreeMap<Integer, byte[]>(records);
	}

	@Override
	public byte[] answer(byte[] request)
	{
		List<byte[]> all = answers(request);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Override
	public synchronized List<byte[]> answers(byte[] request)
	{
		byte[] data = SimEcu.kLineData(request);
		if (data == null || data.length == 0 || ((request[0] & 0xC0) != 0 && (request[1] & 0xFF) != ECU_ADDRESS))
		{
			return Collections.emptyList();
		}
		int tester = (request[0] & 0xC0) != 0 ? request[2] & 0xFF : 0xF1;
		List<byte[]> replies = new ArrayList<byte[]>();
		int sid = data[0] & 0xFF;
		if (sid == 0x31 && data.length > 1 && data[1] == (byte) 0xC4 && !refused.contains(sid))
		{
			replies.add(SimEcu.kLineFrame(new byte[] { 0x7F, 0x31, 0x78 }, tester, ECU_ADDRESS));
		}
		byte[] reply = refused.contains(sid) ? negative(sid, 0x22) : service(sid, data);
		replies.add(SimEcu.kLineFrame(reply, tester, ECU_ADDRESS));
		return replies;
	}

	private byte[] service(int sid, byte[] data)
	{
		byte[] args = Arrays.copyOfRange(data, 1, data.length);
		switch (sid)
		{
		case 0x81:
			return new byte[] { (byte) 0xC1, (byte) 0xEF, (byte) 0x8F };
		case 0x82:
			return new byte[] { (byte) 0xC2 };
		case 0x3E:
		case 0x10:
			return concat(new byte[] { (byte) (sid + 0x40) }, args);
		case 0x11:
			unlocked = false;
			erased = false;
			return concat(new byte[] { 0x51 }, args);
		case 0x27:
			if (args.length == 1 && args[0] == 0x01)
			{
				seed = new byte[4];
				random.nextBytes(seed);
				return concat(new byte[] { 0x67, 0x01 }, seed);
			}
			if (args.length > 1 && args[0] == 0x02 && seed != null)
			{
				byte[] key = Arrays.copyOfRange(args, 1, args.length);
				for (int i = 0; i < key.length; i++)
				{
					key[i] = (byte) ~key[i];
				}
				seed = Arrays.equals(key, seed) ? null : seed;
				unlocked = seed == null;
				return unlocked ? new byte[] { 0x67, 0x02 } : negative(sid, 0x35);
			}
			return negative(sid, 0x12);
		case 0x31:
			if (!unlocked)
			{
				return negative(sid, 0x33);
			}
			if (args.length == 9 && args[0] == (byte) 0xC4)
			{
				written.clear();
				erased = true;
				return new byte[] { 0x71, (byte) 0xC4 };
			}
			if (args.length == 11 && args[0] == (byte) 0xC5)
			{
				int sum = 0;
				for (ByteArrayOutputStream area : written.values())
				{
					for (byte b : area.toByteArray())
					{
						sum += b & 0xFF;
					}
				}
				checksumResult = (sum & 0xFFFF) == number(args, 9, 2) ? 0 : 1;
				return new byte[] { 0x71, (byte) 0xC5 };
			}
			return negative(sid, 0x12);
		case 0x33:
			if (args.length == 1 && args[0] == (byte) 0xC4 && erased)
			{
				return new byte[] { 0x73, (byte) 0xC4, 0x00 };
			}
			if (args.length == 1 && args[0] == (byte) 0xC5 && checksumResult >= 0)
			{
				return new byte[] { 0x73, (byte) 0xC5, (byte) checksumResult };
			}
			return negative(sid, 0x22);
		case 0x34:
			if (!erased || args.length != 9)
			{
				return negative(sid, 0x22);
			}
			download = new ByteArrayOutputStream();
			written.put(number(args, 0, 4), download);
			downloadLeft = number(args, 5, 4);
			return new byte[] { 0x74, (byte) 0x80 };
		case 0x36:
			if (download == null || args.length > downloadLeft)
			{
				return negative(sid, 0x71);
			}
			download.write(args, 0, args.length);
			downloadLeft -= args.length;
			return new byte[] { 0x76 };
		case 0x37:
			if (download == null || downloadLeft != 0)
			{
				return negative(sid, 0x22);
			}
			download = null;
			return new byte[] { 0x77 };
		case 0x3B:
			if (args.length < 1)
			{
				return negative(sid, 0x12);
			}
			records.put(args[0] & 0xFF, Arrays.copyOfRange(args, 1, args.length));
			return new byte[] { 0x7B, args[0] };
		default:
			return negative(sid, 0x11);
		}
	}

	private static long number(byte[] b, int off, int len)
	{
		long n = 0;
		for (int i = off; i < off + len; i++)
		{
			n = n << 8 | (b[i] & 0xFF);
		}
		return n;
	}

	private static byte[] negative(int sid, int code)
	{
		return new byte[] { 0x7F, (byte) sid, (byte) code };
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
