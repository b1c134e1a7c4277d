/*
 * connect starts a ConnectThread, which opens the socket and hands it to connected; connected then
 * starts a ConnectedThread. State changes go to the Handler as MESSAGE_STATE_CHANGE with the state
 * in arg1. Callers send with sendVciFrameData, poll getIsReqResponed, then take the reply with
 * read or getRspVciFrameData, while the reader thread fills mRspFrames through parseFrames. Thread
 * fields and mState are guarded by the service's lock, and the reply queue has its own lock with
 * wait and notifyAll, so the reader never needs the service lock to queue a frame.
 */
package com.priralio.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙串口(RFCOMM/SPP)连接VCI：连接线程建立连接，接收线程把分段到达的数据拼成完整的
 * VciNetFrame帧(方向、类型、2字节小端长度、数据、累加和)，校验后放入应答队列。
 */
public class BluetoothService
{
	private static final String TAG = "BluetoothService";
	/**
	 * Service record UUID used to create the RFCOMM socket.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 连接状态
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int MESSAGE_STATE_CHANGE = 1;

	/**
	 * May be null, in which case setState only stores the state.
	 */
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Read and written only under this object's lock.
	 */
	private int mState = STATE_NONE;
	// 已收到的完整应答帧，按到达顺序
	private final LinkedList<VciNetFrame> mRspFrames = new LinkedList<VciNetFrame>();

	public BluetoothService(Handler handler)
	{
		mHandler = handler;
	}

	private synchronized void setState(int state)
	{
		mState = state;
		if (mHandler != null)
		{
			// arg1 carries the new state, and arg2 is -1.
			mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	public synchronized int getState()
	{
		return mState;
	}

	public synchronized void connect(BluetoothDevice device)
	{
		// Any earlier connection and its queued replies are dropped before the new attempt.
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// connect still holds the lock here, so the new thread's connected call waits until this
		// returns, and CONNECTING is always reported before CONNECTED.
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, ConnectThread from) throws IOException
	{
		// A ConnectThread replaced by a later connect or stop must not install its socket. The
		// IOException sends it to its own catch, which closes the socket; connectionLost then
		// ignores it because it is no longer current.
		if (mConnectThread != from)
		{
			throw new IOException("connect cancelled");
		}
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	private synchronized void connectionLost(Thread from)
	{
		// Only the current thread may reset the state, so a thread already replaced by connect or
		// stop ends without touching the newer connection.
		if (mConnectThread == from || mConnectedThread == from)
		{
			mConnectThread = null;
			mConnectedThread = null;
			setState(STATE_NONE);
		}
	}

	public synchronized void stop()
	{
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Called with the service lock held; it takes the queue lock inside, and parseFrames takes
	 * only the queue lock, so the two locks are never taken in the opposite order.
	 */
	private void cancelThreads()
	{
		if (mConnectThread != null)
		{
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		synchronized (mRspFrames)
		{
			mRspFrames.clear();
		}
	}

	public void write(byte[] out, int len)
	{
		ConnectedThread r;
		// The thread is read under the lock but written to outside it, so a slow socket write
		// doesn't block connect, stop or the reader's connectionLost. When not connected, the
		// bytes are dropped without notice.
		synchronized (this)
		{
			if (mState != STATE_CONNECTED)
			{
				return;
			}
			r = mConnectedThread;
		}
		r.write(out, len);
	}

	// 组帧发送；发送前丢弃尚未取走的旧应答
	public void sendVciFrameData(VciNetFrame txFrame)
	{
		// Sized as payload plus header and checksum bytes; SetDataBuff returns how many bytes it
		// filled.
		byte[] buff = new byte[txFrame.wParDataLen + VciMacroData.RX_HEAD_ADD_CHECKSUM_BYTE];
		int len = txFrame.SetDataBuff(buff);
		// Replies left over from an earlier request are cleared before sending, so they can't be
		// taken as this request's answer.
		synchronized (mRspFrames)
		{
			mRspFrames.clear();
		}
		write(buff, len);
	}

	/**
	 * True when a complete reply frame is waiting. The callers poll every 10 ms, so this waits up
	 * to one such period for the reader thread before answering false.
	 */
	public boolean getIsReqResponed()
	{
		synchronized (mRspFrames)
		{
			if (mRspFrames.isEmpty())
			{
				try
				{
					// wait releases the queue lock, so the reader thread can add a frame, and its
					// notifyAll ends the wait early.
					mRspFrames.wait(10);
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt flag so the caller can still see it.
					Thread.currentThread().interrupt();
				}
			}
			return !mRspFrames.isEmpty();
		}
	}

	// 取出下一帧的原始字节(含帧头和校验和)，返回字节数
	public int read(byte[] out)
	{
		VciNetFrame frame;
		synchronized (mRspFrames)
		{
			// Removes the frame, so each reply is returned only once.
			frame = mRspFrames.poll();
		}
		if (frame == null)
		{
			return 0;
		}
		byte[] buff = new byte[frame.wParDataLen + VciMacroData.RX_HEAD_ADD_CHECKSUM_BYTE];
		int len = frame.SetDataBuff(buff);
		// Truncates to the size of out and returns what was copied; for example, a 20-byte frame
		// copied into a 16-byte array returns 16.
		len = Math.min(len, out.length);
		System.arraycopy(buff, 0, out, 0, len);
		return len;
	}

	public boolean getRspVciFrameData(VciNetFrame rspFrame)
	{
		VciNetFrame frame;
		synchronized (mRspFrames)
		{
			frame = mRspFrames.poll();
		}
		if (frame == null)
		{
			return false;
		}
		// Fills the caller's frame object in place; false means the queue was empty.
		rspFrame.copyData(frame);
		return true;
	}

	/**
	 * Appends received bytes to pending and takes every complete, valid frame out of it. Bytes that
	 * do not start a VCI-to-PC frame, and frames whose length is too large or whose checksum fails,
	 * are dropped one byte at a time until the next frame start. Returns the number of frames queued.
	 */
	private int parseFrames(ByteArrayOutputStream pending, byte[] data, int len)
	{
		// pending holds the leftover bytes of earlier reads that did not yet form a full frame,
		// and the new bytes go after them.
		pending.write(data, 0, len);
		byte[] buff = pending.toByteArray();
		int start = 0;
		int count = 0;
		// The scan needs at least a full header; fewer bytes wait in pending for the next read.
		while (buff.length - start >= VciMacroData.RX_HEAD_BYTE)
		{
			// The length is read at offset 2, after the direction and type bytes.
			int payloadLen = VciMacroData.GetWord(buff, start + 2);
			int frameLen = payloadLen + VciMacroData.RX_HEAD_ADD_CHECKSUM_BYTE;
			VciNetFrame frame = new VciNetFrame();
			// A length larger than the frame's data array can't be a real frame, so it is skipped
			// like a wrong start byte rather than waiting for bytes that would never fit.
			if (buff[start] != (byte) VciMacroData.VCI_2_PC_COMMAND_MSG || payloadLen > frame.ucParData.length)
			{
				start++;
				continue;
			}
			// A valid start with too few bytes ends the scan, and those bytes stay in pending
			// until more arrive.
			if (buff.length - start < frameLen)
			{
				break;
			}
			byte[] one = new byte[frameLen];
			System.arraycopy(buff, start, one, 0, frameLen);
			if (frame.ParseDataBuff(one, frameLen))
			{
				synchronized (mRspFrames)
				{
					mRspFrames.add(frame);
					mRspFrames.notifyAll();
				}
				count++;
				// After a good frame the scan continues right after it, so one read can queue
				// several frames.
				start += frameLen;
			}
			else
			{
				Log.w(TAG, "bad frame checksum, resync");
				// Only one byte is skipped, because a real frame start may lie inside the bad
				// frame.
				start++;
			}
		}
		// pending keeps only the unscanned tail; for example, a read of one and a half frames
		// queues one and leaves the half for the next call.
		pending.reset();
		pending.write(buff, start, buff.length - start);
		return count;
	}

	// 连接线程：建立RFCOMM连接
	private class ConnectThread extends Thread
	{
		private final BluetoothSocket mmSocket;

		public ConnectThread(BluetoothDevice device)
		{
			BluetoothSocket tmp = null;
			try
			{
				// If creation fails, mmSocket stays null; run's connect call then throws into the
				// catch, which reports connectionLost.
				tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
			}
			catch (IOException e)
			{
				Log.e(TAG, "create socket failed", e);
			}
			mmSocket = tmp;
		}

		public void run()
		{
			try
			{
				mmSocket.connect();
				// connected throws if this attempt was cancelled, and the catch then closes the
				// socket.
				connected(mmSocket, this);
			}
			catch (Exception e)
			{
				Log.e(TAG, "connect failed", e);
				// Closing here releases the socket of a failed or replaced attempt before the
				// state is reset.
				cancel();
				connectionLost(this);
			}
		}

		public void cancel()
		{
			try
			{
				if (mmSocket != null)
				{
					mmSocket.close();
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "close socket failed", e);
			}
		}
	}

	// 已连接线程：接收并拼帧，发送数据
	private class ConnectedThread extends Thread
	{
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		/**
		 * The stream getters may throw IOException, which reaches the ConnectThread's catch
		 * through connected, and that catch closes the socket.
		 */
		public ConnectedThread(BluetoothSocket socket) throws IOException
		{
			mmSocket = socket;
			mmInStream = socket.getInputStream();
			mmOutStream = socket.getOutputStream();
		}

		public void run()
		{
			// Each read takes up to 1024 bytes, and pending carries a partial frame from one read
			// into the next.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			try
			{
				// read blocks, so an interrupt alone won't stop it; cancel also closes the
				// streams, which makes read throw.
				while (!isInterrupted())
				{
					int bytes = mmInStream.read(buffer);
					// A negative count means the stream has ended.
					if (bytes < 0)
					{
						break;
					}
					parseFrames(pending, buffer, bytes);
				}
			}
			catch (IOException e)
			{
				Log.i(TAG, "connection closed: " + e.getMessage());
			}
			// Reached on end of stream, an error or cancel; connectionLost ignores the call if
			// this thread has already been replaced.
			connectionLost(this);
		}

		public void write(byte[] buffer, int len)
		{
			try
			{
				// Runs on the caller's thread, not the reader's. A failed write is only logged,
				// and the caller's later polling then finds no reply.
				mmOutStream.write(buffer, 0, len);
				mmOutStream.flush();
			}
			catch (IOException e)
			{
				Log.e(TAG, "write failed", e);
			}
		}

		public void cancel()
		{
			// Sets the flag the run loop checks; closing the streams below is what unblocks a
			// pending read.
			interrupt();
			try
			{
				mmOutStream.close();
				mmInStream.close();
				mmSocket.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "close socket failed", e);
			}
		}
	}
}
