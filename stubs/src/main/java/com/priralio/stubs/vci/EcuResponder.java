package com.priralio.stubs.vci;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the VCI device: the ECU side behind it. The VCI stand-in hands each ECU request to
 * one of these and frames what it answers. For CAN the request is the bare service data; for the
 * K-line it is the whole KWP frame as it goes on the line (header and checksum), and so is the reply.
 */
public interface EcuResponder
{
	/** The reply to one request, or null for no reply. */
	byte[] answer(byte[] request);

	/** Every reply to one request, in order (e.g. a pending 7F xx 78 before the real one). */
	default List<byte[]> answers(byte[] request)
	{
		byte[] reply = answer(request);
		return reply == null ? Collections.<byte[]>emptyList() : Collections.singletonList(reply);
	}
}
