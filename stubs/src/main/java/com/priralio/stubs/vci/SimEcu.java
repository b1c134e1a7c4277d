package com.priralio.stubs.vci;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VCI device: the simulated ECU behind it. It answers diagnostic requests from the
 * values a test gives it (identifications, DTCs with status, live values, freeze frames, extended
 * data), in one of three flavours: UDS on CAN, KWP2000 on CAN, or KWP2000 on the K-line (frames with
 * format byte, target, source and checksum; this ECU is address 0x10). Clearing removes its DTCs.
 * Anything it does not hold gets a negative reply 7F sid 31 (unknown service: 7F sid 11).
 */
public class SimEcu implements EcuResponder
{
	public static final int UDS_ON_CAN = 0;
	public static final int KWP_ON_CAN = 1;
	public static final int KWP_ON_KLINE = 2;
	public static final int ECU_ADDRESS = 0x10;

	private final int flavour;
	private final Map<Integer, byte[]> ids = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> live = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> freezeFrames = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> extData = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<Integer, Integer> snapshotIds = new ConcurrentHashMap<Integer, Integer>();
	private final Map<Integer, Integer> dtcs = new LinkedHashMap<Integer, Integer>();
	private final Set<Integer> silent = ConcurrentHashMap.newKeySet();
	private volatile int clearCount;

	public SimEcu(int flavour)
	{
		this.flavour = flavour;
	}

	public static SimEcu udsOnCan()
	{
		return new SimEcu(UDS_ON_CAN);
	}

	public static SimEcu kwpOnCan()
	{
		return new SimEcu(KWP_ON_CAN);
	}

	public static SimEcu kwpOnKLine()
	{
		return new SimEcu(KWP_ON_KLINE);
	}

	public SimEcu id(int identifier, byte[] data)
	{
		ids.put(identifier, data.clone());
		return this;
	}

	public SimEcu id(int identifier, String ascii)
	{
		return id(identifier, ascii.getBytes(StandardCharsets.US_ASCII));
	}

	/** A stored DTC, its code as on the wire (UDS 3 bytes, KWP 2 bytes). */
	public synchronized SimEcu dtc(int code, int status)
	{
		dtcs.put(code, status & 0xFF);
		return this;
	}

	public SimEcu live(int localId, byte[] data)
	{
		live.put(localId, data.clone());
		return this;
	}

	public SimEcu freezeFrame(int dtc, byte[] data)
	{
		freezeFrames.put(dtc, data.clone());
		return this;
	}

	/** A UDS freeze frame kept as snapshot record 1 under a data identifier, both sent before the data. */
	public SimEcu freezeFrame(int dtc, int identifier, byte[] data)
	{
		snapshotIds.put(dtc, identifier);
		return freezeFrame(dtc, data);
	}

	public SimEcu extData(int dtc, byte[] data)
	{
		extData.put(dtc, data.clone());
		return this;
	}

	/** The ECU stops answering this service (the app times out). */
	public SimEcu silence(int sid)
	{
		silent.add(sid);
		return this;
	}

	public int clearCount()
	{
		return clearCount;
	}

	@Override
	public byte[] answer(byte[] request)
	{
		if (flavour != KWP_ON_KLINE)
		{
			return request.length == 0 ? null : service(request);
		}
		byte[] data = kLineData(request);
		if (data == null || data.length == 0 || ((request[0] & 0xC0) != 0 && (request[1] & 0xFF) != ECU_ADDRESS))
		{
			return null;
		}
		byte[] reply = service(data);
		return reply == null ? null : kLineFrame(reply, request[2] & 0xFF, ECU_ADDRESS);
	}

	private synchronized byte[] service(byte[] req)
	{
		int sid = req[0] & 0xFF;
		if (silent.contains(sid))
		{
			return null;
		}
		byte[] args = Arrays.copyOfRange(req, 1, req.length);
		if (sid == 0x14)
		{
			dtcs.clear();
			clearCount++;
			return flavour == UDS_ON_CAN ? new byte[] { 0x54 } : concat(new byte[] { 0x54 }, args);
		}
		if (sid == 0x10 || sid == 0x3E || sid == 0x83)
		{
			// In the UDS flavour the reply to 10 is only 50 and the session byte, whereas a UDS
			// ECU follows that byte with its P2 and P2* timing values.
			return concat(new byte[] { (byte) (sid + 0x40) }, Arrays.copyOf(args, Math.min(args.length, 1)));
		}
		if (sid == 0x81)
		{
			return new byte[] { (byte) 0xC1, (byte) 0xEF, (byte) 0x8F };
		}
		if (sid == 0x82)
		{
			return new byte[] { (byte) 0xC2 };
		}
		return flavour == UDS_ON_CAN ? uds(sid, args) : kwp(sid, args);
	}

	private byte[] uds(int sid, byte[] args)
	{
		if (sid == 0x22 && args.length == 2)
		{
			int id = number(args, 0, 2);
			byte[] data = ids.containsKey(id) ? ids.get(id) : live.get(id);
			return data == null ? negative(sid, 0x31) : concat(new byte[] { 0x62 }, args, data);
		}
		if (sid == 0x19 && args.length >= 2 && args[0] == 0x02)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(0x59);
			out.write(0x02);
			out.write(0xFF);
			for (Map.Entry<Integer, Integer> e : dtcs.entrySet())
			{
				if ((e.getValue() & args[1]) != 0)
				{
					out.write(e.getKey() >> 16);
					out.write(e.getKey() >> 8);
					out.write(e.getKey());
					out.write(e.getValue());
				}
			}
			return out.toByteArray();
		}
		if (sid == 0x19 && args.length >= 4 && (args[0] == 0x04 || args[0] == 0x06))
		{
			int dtc = number(args, 1, 3);
			byte[] data = (args[0] == 0x04 ? freezeFrames : extData).get(dtc);
			if (data == null || !dtcs.containsKey(dtc))
			{
				return negative(sid, 0x31);
			}
			Integer id = args[0] == 0x04 ? snapshotIds.get(dtc) : null;
			byte[] record = id == null ? new byte[0] : new byte[] { 1, (byte) (id >> 8), id.byteValue() };
			return concat(new byte[] { 0x59, args[0] }, Arrays.copyOfRange(args, 1, 4),
					new byte[] { dtcs.get(dtc).byteValue() }, record, data);
		}
		return negative(sid, sid == 0x19 || sid == 0x22 ? 0x12 : 0x11);
	}

	private byte[] kwp(int sid, byte[] args)
	{
		if ((sid == 0x1A || sid == 0x21) && args.length > 0)
		{
			int id = number(args, 0, args.length);
			byte[] data = (sid == 0x1A ? ids : live).get(id);
			return data == null ? negative(sid, 0x31) : concat(new byte[] { (byte) (sid + 0x40) }, args, data);
		}
		if (sid == 0x18)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(0x58);
			out.write(dtcs.size());
			for (Map.Entry<Integer, Integer> e : dtcs.entrySet())
			{
				out.write(e.getKey() >> 8);
				out.write(e.getKey());
				out.write(e.getValue());
			}
			return out.toByteArray();
		}
		// 12 00 04 hi lo (freeze frame by DTC) and 17 hi lo (status and extended data of a DTC):
		// the app sends the 14 code bits
		if ((sid == 0x12 && args.length >= 4) || (sid == 0x17 && args.length >= 2))
		{
			int wanted = number(args, args.length - 2, 2) & 0x3FFF;
			for (Map.Entry<Integer, Integer> e : dtcs.entrySet())
			{
				byte[] data = (sid == 0x12 ? freezeFrames : extData).get(e.getKey());
				if ((e.getKey() & 0x3FFF) == wanted && data != null)
				{
					if (sid == 0x12)
					{
						// on CAN the frame number asked for follows the data; on the K-line the checksum does
						return concat(new byte[] { 0x52 }, data, flavour == KWP_ON_CAN ? Arrays.copyOf(args, 1) : new byte[0]);
					}
					return concat(new byte[] { 0x57, 1, (byte) (e.getKey() >> 8), e.getKey().byteValue(),
							e.getValue().byteValue(), (byte) data.length }, data);
				}
			}
			return negative(sid, 0x31);
		}
		return negative(sid, 0x11);
	}

	private static int number(byte[] b, int off, int len)
	{
		int n = 0;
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

	private static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
		{
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** Length of the KWP frame that starts b: header (format, [target, source], [length]), data, checksum. */
	public static int kLineFrameLength(byte[] b)
	{
		int fmt = b[0] & 0xFF;
		int head = (fmt & 0xC0) != 0 ? 3 : 1;
		int len = fmt & 0x3F;
		if (len == 0 && b.length > head)
		{
			len = b[head] & 0xFF;
			head++;
		}
		return head + len + 1;
	}

	/** The service data of a KWP K-line frame, or null when it is cut short or its checksum is wrong. */
	public static byte[] kLineData(byte[] frame)
	{
		if (frame.length == 0)
		{
			return null;
		}
		int total = kLineFrameLength(frame);
		if (total > frame.length || VciStandIn.sum(frame, total - 1) != frame[total - 1])
		{
			return null;
		}
		int head = (frame[0] & 0xC0) != 0 ? 3 : 1;
		if ((frame[0] & 0x3F) == 0)
		{
			head++;
		}
		return Arrays.copyOfRange(frame, head, total - 1);
	}

	/** A KWP K-line frame: format 0x80 with the length (or a length byte), target, source, data, checksum. */
	public static byte[] kLineFrame(byte[] data, int target, int source)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data.length < 64 ? 0x80 | data.length : 0x80);
		out.write(target);
		out.write(source);
		if (data.length >= 64)
		{
			out.write(data.length);
		}
		out.write(data, 0, data.length);
		byte[] f = Arrays.copyOf(out.toByteArray(), out.size() + 1);
		f[f.length - 1] = VciStandIn.sum(f, f.length - 1);
		return f;
	}
}
