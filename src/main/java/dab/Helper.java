package dab;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Crash log: each line is appended to log.txt beside the settings files.
 */
public class Helper {
	static final String LOG_FILE = "log.txt";

	public static void appendLog(String text) {
		// MODE_APPEND keeps earlier lines, and the first call creates the file. This needs App to
		// have set Files.context.
		try (FileOutputStream out = Files.context.openFileOutput(LOG_FILE, Context.MODE_APPEND)) {
			out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("Helper appendLog " + e.getMessage());
		}
	}
}
