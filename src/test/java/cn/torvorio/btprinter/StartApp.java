package cn.torvorio.btprinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.torvorio.btprinter.server.PrinterServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): `mvn -B test -Dtest=StartApp`. Runs the app under Robolectric as Android
 * launches it, for btprinter.runMillis (3000 by default), and writes what the screen shows to
 * target/start/screen.png. The server stand-in runs meanwhile on the port of btprinter.baseUrl, answering getConfig
 * with the file btprinter.serverConfig (stubs/cn/torvorio/btprinter/server/config.json by default).
 * With -Dbtprinter.url=<url> (and -Dbtprinter.pageTitle) it opens the web page screen with that URL as its own start.
 * The stand-in printer (StandInPrinter) is bonded to the Bluetooth adapter; the bytes the app sends it go to
 * target/start/printer.bin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		String config = Files.readString(Paths.get(System.getProperty("btprinter.serverConfig", "stubs/cn/torvorio/btprinter/server/config.json")));
		PrinterServer server = new PrinterServer(URI.create(System.getProperty("btprinter.baseUrl")).getPort()).setConfig(config).start();
		StandInPrinter printer = StandInPrinter.install();
		try {
			String url = System.getProperty("btprinter.url");
			AppHost host = url == null ? AppHost.launch() : AppHost.openPage(url, System.getProperty("btprinter.pageTitle", ""));
			host.run(Long.getLong("btprinter.runMillis", 3000));
			host.screenshot(new File("target/start/screen.png"));
			Files.write(Paths.get("target/start/printer.bin"), printer.received());
		} finally {
			server.stop();
		}
	}
}
