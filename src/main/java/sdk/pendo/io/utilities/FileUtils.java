/*
 * File helpers under the app's files directory: creating a file with its parent directories,
 * reading from a byte offset to the end as UTF-8, appending bytes, truncating, and whole-file read
 * and write. Only getFile throws; the other helpers log an IOException and return an empty string
 * or false instead. writeFile is clear followed by append, and readFrom's listener reports the
 * offset reached, so a caller can resume reading from there.
 */
package sdk.pendo.io.utilities;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import sdk.pendo.io.logging.InsertLogger;

public final class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface ReadPositionListener {
        void onRead(long position);
    }

    private FileUtils() {
    }

    /**
     * Returns the file at the path relative to the app's files directory, creating it if needed.
     */
    public static File getFile(Context context, String relativePath) throws IOException {
        File file = new File(context.getFilesDir(), relativePath);
        File parent = file.getParentFile();
        // An existing parent skips mkdirs; otherwise mkdirs returning false means the directories
        // could not be made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    /**
     * Reads the file from the position to its end and reports the position reached.
     */
    public static String readFrom(File file, long position, ReadPositionListener listener) {
        if (file == null) {
            return "";
        }
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            // Seeking past the end is allowed; the first read then returns -1, giving an empty
            // string and reporting that same position.
            input.seek(position);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            if (listener != null) {
                // The pointer after the last read, e.g. starting at 100 in a 250-byte file reports
                // 250.
                listener.onRead(input.getFilePointer());
            }
            // Decoding the whole collected bytes at once keeps a multi-byte character that
            // straddles two buffer reads intact.
            return new String(content.toByteArray(), UTF_8);
        } catch (IOException e) {
            InsertLogger.e(e, e.getMessage());
            return "";
        }
    }

    public static boolean append(File file, byte[] data) {
        if (file == null) {
            return false;
        }
        try (FileOutputStream output = new FileOutputStream(file, true)) {
            output.write(data);
            return true;
        } catch (IOException e) {
            InsertLogger.e(e, e.getMessage());
            return false;
        }
    }

    public static void clear(File file) {
        try (FileOutputStream ignored = new FileOutputStream(file, false)) {
            // opening without append truncates the file
        } catch (IOException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Null for a missing file, unlike the empty string from an empty file or a failed read.
        return file.exists() ? readFrom(file, 0L, null) : null;
    }

    public static void writeFile(Context context, String data, String name) {
        File file = new File(context.getFilesDir(), name);
        // Two separate opens: truncate, then append; if the append fails the file is left empty.
        clear(file);
        append(file, data.getBytes(UTF_8));
    }
}
