// Stand-in for the inventory server, which cannot be had here: starts the HTTP server.
package standin;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the inventory server: serves the SOAP service and the REST interface of packages on
 * 127.0.0.1, from an in-memory inventory seeded from a data file.
 * <p>
 * Usage: java -jar inventory-stand-in.jar PORT [DATA-FILE]. The data file defaults to inventory.txt in
 * the directory above the jar (stubs/), else in the working directory.
 */
public final class Main {

	/** When the stand-in started */
	static final Instant started = Instant.now();

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || args.length > 2 || !args[0].matches("\\d+")) {
			System.err.println("usage: java -jar inventory-stand-in.jar PORT [DATA-FILE]");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		Path data = args.length > 1 ? Paths.get(args[1]) : defaultData();
		Inventory inv = Inventory.load(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		server.createContext(SoapHandler.PATH, new SoapHandler(inv));
		server.createContext(RestHandler.PATH, new RestHandler(inv));
		// POST /reset: back to the data file's state, so that each in-host test class starts from it
		server.createContext("/reset", exchange -> {
			synchronized (inv) {
				inv.reset(data);
			}
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.out.println("Inventory server stand-in listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (data " + data + ": " + inv.elements.size() + " elements, users " + String.join(", ", inv.users.keySet())
				+ ")");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
		Thread.currentThread().join();
	}

	private static Path defaultData() throws Exception {
		File jar = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path beside = jar.toPath().getParent().getParent().resolve("inventory.txt");
		return Files.exists(beside) ? beside : Paths.get("inventory.txt");
	}
}
