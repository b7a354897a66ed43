package com.weldaza.fma.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Reads the contents of a file into a byte array.
     * <p>
     * Returns null if the file could not be read.
     *
     * @param file The file to read
     * @return The byte array
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);

            byte[] content = new byte[(int) file.length()];

            if (stream.read(content) == -1) {
                return null;
            }

            return content;
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
