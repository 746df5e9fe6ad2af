package dorrarel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder with its subfolders.
 */
public class ZipUtils {

	/**
	 * Writes every file under sourceDir into zipPath. With includeBaseDir, entry names start with
	 * the folder's own name, so "book.mBook" gives "book.mBook/BookInfo.xml" and the zip unpacks
	 * to the same folder.
	 */
	public static void createZipFile(String sourceDir, String zipPath, boolean includeBaseDir) throws IOException {
		File baseDir = new File(sourceDir);

		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
			addEntries(zos, baseDir, includeBaseDir ? baseDir.getName() + "/" : "");
		}
	}

	private static void addEntries(ZipOutputStream zos, File dir, String prefix) throws IOException {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				zos.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				zos.closeEntry();
				addEntries(zos, file, prefix + file.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(prefix + file.getName()));
				Files.copy(file.toPath(), zos);
				zos.closeEntry();
			}
		}
	}
}
