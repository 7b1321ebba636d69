package cn.torvorio.btprinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): `mvn -B test -Dtest=StartApp`. Runs the app under Robolectric as Android
 * launches it, for btprinter.runMillis (3000 by default), and writes what the screen shows to
 * target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch();
		host.run(Long.getLong("btprinter.runMillis", 3000));
		host.screenshot(new File("target/start/screen.png"));
	}
}
