/*
 * Checks that -version makes the launcher print exactly the version, with no trailing newline.
 */
package dorrarel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BinderTest {

	@Test
	public void versionArgumentPrintsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Binder.main(new String[] { "-version" });
		} finally {
			// Restored even when main throws, so later tests print normally.
			System.setOut(out);
		}

		assertEquals("1.1.14", buffer.toString());
	}
}
