package dab;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The settings and progress files (Theme.xml, Sound.xml, Level.xml, LevelB.xml, ...), each holding
 * one short text, in the app's private files folder. App hands it the application Context before
 * any screen starts.
 */
public class Files {
	static Context context;

	/**
	 * Replaces the file's whole text.
	 */
	public static void WriteData(String name, String text) {
		// MODE_PRIVATE truncates the file, so a shorter text leaves no tail of the older one.
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A failed write is only printed, and the caller is not told.
			System.out.println("Files WriteData " + name + " " + e.getMessage());
		}
	}

	/**
	 * Returns the file's whole text, or an empty string when it can't be read.
	 */
	public static String ReadData(String name) {
		try (FileInputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int read;
			while ((read = in.read(buffer)) != -1) {
				text.write(buffer, 0, read);
			}
			// Decoded only after every byte is in, so a multi-byte character split across two
			// reads stays whole.
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing file lands here too, so a setting never saved reads as the empty string.
			return "";
		}
	}

	public static boolean existsData(String name) {
		return context.getFileStreamPath(name).exists();
	}
}
