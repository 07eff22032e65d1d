package me.torlevan.paperstorage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.Console;
import standin.StandInServer;

/**
 * Starts the stand-in server on a folder and loads the plugin from target/classes through its
 * plugin.yml, as the server loads a plugin; tests then drive it with console lines.
 */
public class ServerHarness {
	/** A personal terminal column at x 0, a community one at x 4, each with its concrete at y 65. */
	public static final String TERMINALS = """
			set 0 64 0 DRIED_KELP_BLOCK
			set 0 65 0 BLACK_CONCRETE
			set 0 66 0 DRIED_KELP_BLOCK
			set 4 64 0 DRIED_KELP_BLOCK
			set 4 65 0 BLUE_CONCRETE
			set 4 66 0 DRIED_KELP_BLOCK
			""";
	public final File folder;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Console console;

	public ServerHarness(File folder) throws Exception {
		this.folder = folder;
		start();
	}

	/** Starts the server on the folder; after stop this is a restart, with the world empty again. */
	public void start() throws Exception {
		StandInServer server = new StandInServer(folder, new PrintStream(bytes, true, "UTF-8"));
		server.load(new File("target/classes"));
		console = new Console(server);
	}

	/** Runs the console lines and returns what they printed; no plugin code may throw on the way. */
	public String run(String lines) {
		int from = output().length();
		for (String line : lines.split("\n")) {
			console.run(line);
		}
		String printed = output().substring(from);
		assertFalse(printed.contains("Exception"), printed);
		return printed;
	}

	/** Fails, showing the output, unless it holds each part. */
	public static void assertHas(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), out);
		}
	}

	/** A player's UUID, as an offline-mode server makes it. */
	public static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public File data(String path) {
		return new File(folder, "plugins/PaperStorage/" + path);
	}

	private String output() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
