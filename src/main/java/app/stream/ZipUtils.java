/*
 * Pulls one named file entry out of a zip archive into a directory, scanning entries in order and
 * copying the first exact match to a file named after the entry's last path segment.
 */
package app.stream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * If no non-directory entry matches entryName exactly, nothing is written and no error is
     * raised. Example: entry "res/img/a.png" with destDir "/out" is written to "/out/a.png".
     */
    public static void extractEntry(String zipFilePath, String entryName, String destDir) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while (zipEntry != null) {
            if (!zipEntry.isDirectory() && entryName.equals(zipEntry.getName())) {
                String newFileName = zipEntry.getName();

                int slashIndex = newFileName.lastIndexOf(File.separator);
                if (slashIndex > -1) {
                    newFileName = newFileName.substring(slashIndex + 1, newFileName.length());
                }
                String dest = destDir + File.separator + newFileName;
                writeStream(zipInputStream, dest);
                break;
            }

            // The stream is closed in finally whether or not a match was found.
            zipInputStream.closeEntry();
            zipEntry = zipInputStream.getNextEntry();
        }

        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Copies 4 KB at a time until read returns -1, which for ZipInputStream marks the end of the
     * current entry; an existing dest is overwritten.
     */
    public static void writeStream(ZipInputStream inputStream, String dest) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest));
        try {
        int len;
        byte[] buffer = new byte[4096];
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        } finally {
            bos.close();
        }
    }
}
