package com.priralio;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.net.URI;

/**
 * The back-end replacement (stubs: com.priralio.stubs.server.BackendServer) for tests: started once
 * per JVM on the port of -Dqcms.server, in the system class loader, so every Robolectric sandbox
 * sees the one server and its state.
 */
public class TestBackend {
	private static final String SERVER = "com.priralio.stubs.server.BackendServer";

	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("qcms.server.started") == null) {
				call("start", new Class<?>[] {int.class}, URI.create(System.getProperty("qcms.server")).getPort());
				System.setProperty("qcms.server.started", "true");
			}
		}
	}

	/** One table of the server's state, e.g. "diag_records", "service_sheets", "sale_records". */
	public static JsonArray table(String name) {
		return JsonParser.parseString((String) call("table", new Class<?>[] {String.class}, name)).getAsJsonArray();
	}

	/** The admin side's step the app has no call for: a fixer takes on a dispatched order (status 2 to 3). */
	public static String acceptSheet(int sheetId, int maintainerId) {
		return (String) call("acceptSheet", new Class<?>[] {int.class, int.class}, sheetId, maintainerId);
	}

	private static Object call(String method, Class<?>[] types, Object... args) {
		try {
			return Class.forName(SERVER, true, ClassLoader.getSystemClassLoader()).getMethod(method, types).invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("back-end replacement: " + method, e);
		}
	}
}
