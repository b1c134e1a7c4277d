package cn.jpush.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.jpush.d;
import com.google.protobuf.jpush.g;
import com.priralio.car.config.TestDeepClone;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** The two other entry points: TestDeepClone.main and the message parse of aa. */
public class EntryPointsTest {

	@Test
	public void deepCloneKeepsTheFirstAddress() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream was = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			TestDeepClone.main(new String[0]);
		} finally {
			System.setOut(was);
		}
		assertEquals("学生1:123,地址:杭州市\n学生2:123,地址:杭州市\n学生1:123,地址:西湖区\n学生2:123,地址:杭州市\n",
				out.toString("UTF-8").replace("\r\n", "\n"));
	}

	@Test
	public void aaMergesAMessageFromAByteStream() {
		// field 1 (head) {1: 5, 2: "ab"}, an unknown field 3 (skipped), field 2 (body) {1: 300},
		// then field 1 again {1: 6}, which merges into the first head
		int[] bytes = { 0x0A, 6, 0x08, 5, 0x12, 0x02, 'a', 'b', 0x18, 0x07, 0x12, 3, 0x08, 0xAC, 0x02, 0x0A, 2, 0x08, 6 };
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) bytes[i];
		}
		aa builder = aa.access$5000();
		builder.a(new d(new ByteArrayInputStream(b)), new g());
		z msg = aa.access$4500(builder);
		assertTrue(msg.b() && msg.e());
		assertEquals(6L, msg.d().fields.get(1));
		assertArrayEquals("ab".getBytes(StandardCharsets.US_ASCII), (byte[]) msg.d().fields.get(2));
		assertEquals(300L, msg.f().fields.get(1));
	}
}
