package com.priralio.stubs.vci;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VCI device (the Bluetooth box between the app and the vehicle's CAN bus and
 * K-line). It reads the app's frames (direction, type, length LE16, payload, byte sum) from a
 * stream, acknowledges the EPI commands (type 0x90: payload[1] = SID + 0x40, or 0x7F when refused),
 * and carries the ECU requests of CAN (0x20) and K-line (0x30) data frames to an EcuResponder,
 * framing its replies back (payload[1] = 3). Data frames are answered only while their channel is
 * open, as on the box.
 */
public class VciStandIn
{
	public static final int DIR_VCI_TO_PC = 0x5B;
	public static final int TYPE_COMMAND = 0x90;
	public static final int TYPE_CAN = 0x20;
	public static final int TYPE_KLINE = 0x30;
	public static final int SET_WORKING_MODE = 0x10;
	public static final int CLOSE_CAN = 0x12;
	public static final int OPEN_CAN = 0x13;
	public static final int STOP_KLINE = 0x14;
	public static final int START_KLINE = 0x15;
	public static final int START_KWP = 0x18;
	public static final int STOP_KWP = 0x19;
	private static final int DATA_RECEIVED = 3;
	private static final int REFUSED = 0x7F;

	private volatile EcuResponder ecu;
	private volatile EcuResponder kLineEcu;
	private final Map<Integer, EcuResponder> canEcus = new ConcurrentHashMap<Integer, EcuResponder>();
	private final Set<Integer> refused = ConcurrentHashMap.newKeySet();
	private final List<Integer> epiCommands = new CopyOnWriteArrayList<Integer>();
	private final List<byte[]> ecuRequests = new CopyOnWriteArrayList<byte[]>();
	/** The response ID of each KWP channel StartKwp opened, by channel index. */
	private final List<Integer> kwpRxIds = new CopyOnWriteArrayList<Integer>();
	private boolean canOpen;
	private boolean kLineOpen;

	public VciStandIn(EcuResponder ecu)
	{
		this.ecu = ecu;
	}

	public void setEcu(EcuResponder ecu)
	{
		this.ecu = ecu;
	}

	/** The ECU answering on the CAN bus when the app opened it with this response ID (StartKwp RxID). */
	public VciStandIn canEcu(int responseId, EcuResponder ecu)
	{
		canEcus.put(responseId & 0x1FFFFFFF, ecu);
		return this;
	}

	/** The ECU on the K-line. Without these two, the one ECU of the constructor answers everywhere. */
	public VciStandIn kLineEcu(EcuResponder ecu)
	{
		kLineEcu = ecu;
		return this;
	}

	/** From now on the box refuses this EPI command (its acknowledgement carries 0x7F). */
	public void refuse(int epiSid)
	{
		refused.add(epiSid);
	}

	/** The EPI command SIDs received, in order. */
	public List<Integer> epiCommands()
	{
		return epiCommands;
	}

	/** The ECU requests handed to the responder, in order. */
	public List<byte[]> ecuRequests()
	{
		return ecuRequests;
	}

	/** Answers the app's frames from in on out, in a daemon thread, until in ends or fails. */
	public Thread serve(final InputStream in, final OutputStream out)
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					for (byte[] frame = readFrame(in); frame != null; frame = readFrame(in))
					{
						for (byte[] reply : handle(frame))
						{
							out.write(reply);
							out.flush();
						}
					}
				}
				catch (IOException e)
				{
					// the app closed the link
				}
			}
		}, "vci-stand-in");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** The next frame with a valid sum (bad ones are skipped), or null at the end of the stream. */
	static byte[] readFrame(InputStream in) throws IOException
	{
		while (true)
		{
			byte[] head = new byte[4];
			if (!readFully(in, head, 0, 4))
			{
				return null;
			}
			int len = (head[2] & 0xFF) | (head[3] & 0xFF) << 8;
			byte[] frame = Arrays.copyOf(head, len + 5);
			if (!readFully(in, frame, 4, len + 1))
			{
				return null;
			}
			if (frame[len + 4] == sum(frame, len + 4))
			{
				return frame;
			}
		}
	}

	private static boolean readFully(InputStream in, byte[] b, int off, int len) throws IOException
	{
		while (len > 0)
		{
			int n = in.read(b, off, len);
			if (n < 0)
			{
				if (off == 0)
				{
					return false;
				}
				throw new EOFException();
			}
			off += n;
			len -= n;
		}
		return true;
	}

	static byte sum(byte[] b, int len)
	{
		int s = 0;
		for (int i = 0; i < len; i++)
		{
			s += b[i];
		}
		return (byte) s;
	}

	/** A VCI-to-PC frame around the payload. */
	public static byte[] frame(int type, byte[] payload)
	{
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) DIR_VCI_TO_PC;
		f[1] = (byte) type;
		f[2] = (byte) payload.length;
		f[3] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, f, 4, payload.length);
		f[f.length - 1] = sum(f, f.length - 1);
		return f;
	}

	private List<byte[]> handle(byte[] frame)
	{
		int type = frame[1] & 0xFF;
		byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 1);
		List<byte[]> replies = new ArrayList<byte[]>();
		if (type == TYPE_COMMAND && payload.length > 0)
		{
			command(payload, replies);
		}
		else if (type == TYPE_CAN && payload.length > 2 && canOpen && (payload[1] & 0xFF) < kwpRxIds.size())
		{
			byte[] request = Arrays.copyOfRange(payload, 2, payload.length);
			int canRxId = kwpRxIds.get(payload[1] & 0xFF);
			EcuResponder on = canEcus.get(canRxId & 0x1FFFFFFF);
			for (byte[] answer : ask(on != null ? on : ecu, request))
			{
				byte[] p = new byte[answer.length + 6];
				p[0] = payload[0];
				p[1] = DATA_RECEIVED;
				for (int i = 0; i < 4; i++)
				{
					p[2 + i] = (byte) (canRxId >> (8 * i));
				}
				System.arraycopy(answer, 0, p, 6, answer.length);
				replies.add(frame(TYPE_CAN, p));
			}
		}
		else if (type == TYPE_KLINE && kLineOpen)
		{
			kLine(payload, replies);
		}
		return replies;
	}

	private List<byte[]> ask(EcuResponder e, byte[] request)
	{
		ecuRequests.add(request);
		return e == null ? new ArrayList<byte[]>() : e.answers(request);
	}

	private void kLine(byte[] request, List<byte[]> replies)
	{
		EcuResponder on = kLineEcu;
		for (byte[] answer : ask(on != null ? on : ecu, request))
		{
			byte[] p = new byte[answer.length + 4];
			p[1] = DATA_RECEIVED;
			p[2] = (byte) answer.length;
			p[3] = (byte) (answer.length >> 8);
			System.arraycopy(answer, 0, p, 4, answer.length);
			replies.add(frame(TYPE_KLINE, p));
		}
	}

	private void command(byte[] payload, List<byte[]> replies)
	{
		int sid = payload[0] & 0xFF;
		epiCommands.add(sid);
		byte[] ack = new byte[] { (byte) sid, (byte) (sid + 0x40), 0 };
		if (refused.contains(sid))
		{
			ack[1] = (byte) REFUSED;
			replies.add(frame(TYPE_COMMAND, ack));
			return;
		}
		switch (sid)
		{
		case CLOSE_CAN:
			canOpen = false;
			break;
		case OPEN_CAN:
			canOpen = true;
			break;
		case STOP_KLINE:
			kLineOpen = false;
			break;
		case STOP_KWP:
			kwpRxIds.clear();
			break;
		case START_KWP:
			// [SID, RxID LE32, TxID LE32, channel, BSmax, STmin]; the index of the channel it opens,
			// counted from 0, goes back in ack[2]
			int canRxId = 0;
			for (int i = 0; i < 4 && 1 + i < payload.length; i++)
			{
				canRxId |= (payload[1 + i] & 0xFF) << (8 * i);
			}
			ack[2] = (byte) kwpRxIds.size();
			kwpRxIds.add(canRxId);
			break;
		default:
			break;
		}
		replies.add(frame(TYPE_COMMAND, ack));
		if (sid == START_KLINE)
		{
			// [SID, 10 bytes of line settings, init frame]: the ECU answers the init frame
			kLineOpen = true;
			if (payload.length > 11)
			{
				byte[] init = Arrays.copyOfRange(payload, 11, payload.length);
				kLine(Arrays.copyOf(init, Math.min(init.length, SimEcu.kLineFrameLength(init))), replies);
			}
		}
	}
}
