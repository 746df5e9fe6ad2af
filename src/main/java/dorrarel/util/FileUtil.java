package dorrarel.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for the export and the section thumbnail.
 */
public class FileUtil {

	/**
	 * Copies the bytes of source into target, replacing target if it exists. A failed copy throws
	 * UncheckedIOException, so GenerateMBook's catch marks the job as failed.
	 */
	public static void copy(File source, File target) {
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
