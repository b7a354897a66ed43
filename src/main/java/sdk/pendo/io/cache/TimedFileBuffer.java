/*
 * Appends records to a file and hands them to a listener in batches, with a Handler timer and a
 * count threshold deciding when. appendRecord adds bytes and raises count; when the timer fires
 * with pending entries, or the threshold is reached, listener.onFlush is called. The code supports
 * snapshot followed by commit: snapshot reads the file and records readPosition and
 * committedCount, and commit drops the bytes read, keeps anything appended since, and re-arms the
 * timer. trim caps the file size by dropping the oldest entries.
 */
package sdk.pendo.io.cache;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import sdk.pendo.io.Pendo;
import sdk.pendo.io.logging.InsertLogger;
import sdk.pendo.io.utilities.FileUtils;

class TimedFileBuffer {
    private int flushIntervalSec;
    private int threshold;
    private int count;
    private int committedCount;
    private long readPosition;
    private File file;
    private FlushListener listener;
    /**
     * new Handler() binds to the constructing thread's Looper, so flushTask runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * With pending entries it calls the listener without re-arming the timer, since commit re-arms
     * it; otherwise it only re-arms itself.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                listener.onFlush();
            } else {
                scheduleFlush();
            }
        }
    };
    private float maxSize;
    private float keepRatio;

    interface FlushListener {

        void onFlush();
    }

    TimedFileBuffer(String relativeFilePath, int flushIntervalSec, int threshold, float maxSize, float
            keepRatio, FlushListener listener) {
        this.flushIntervalSec = flushIntervalSec;
        this.threshold = threshold;
        this.listener = listener;
        this.maxSize = maxSize;
        this.keepRatio = keepRatio;

        try {
            this.file = FileUtils.getFile(Pendo.getApplicationContext(), relativeFilePath);
            // Entries left from earlier runs are counted, so they are flushed like new ones.
            if (this.file.length() > 0) {
                count = countEntries();
            }
            scheduleFlush();
        } catch (IOException e) {
            InsertLogger.e(e, e.getMessage());
            // file stays null after an I/O failure, which commit, delete and trim check for.
            file = null;
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    private void scheduleFlush() {
        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        handler.postDelayed(flushTask, flushIntervalSec * 1000);
    }

    /**
     * Counts separators, not pieces: content "x}|{y}|{z" splits into 3 pieces, giving 2. Reading
     * also moves readPosition to the end of the file.
     */
    private int countEntries() {
        return readEntries().length - 1;
    }

    // Entries are stored joined by the "}|{" separator.
    private String[] readEntries() {
        String fileContent = FileUtils.readFrom(file, 0L, (long position) -> readPosition = position);
        return fileContent.split("\\}\\|\\{");
    }

    void stop() {
        handler.removeCallbacks(flushTask);
    }

    void updateLimits(int flushIntervalSec, int threshold, float maxSize) {
        this.flushIntervalSec = flushIntervalSec;
        this.threshold = threshold;
        this.maxSize = maxSize;
    }

    void appendRecord(String record, int linesInRecord) {
        if (!record.isEmpty()) {

            byte[] dataBytes = record.getBytes(Charset.forName("UTF-8"));
            if (FileUtils.append(file, dataBytes)) {
                count += linesInRecord;
            }
            // An immediate flush happens only when no snapshot is outstanding. The pending timer
            // is removed so the flush does not also run later from the timer.
            if (count >= threshold && committedCount == 0) {
                handler.removeCallbacks(flushTask);
                flushTask.run();
            }
        }
    }

    /**
     * Reads the whole file and records the end as readPosition. Freezing committedCount at the
     * current count means records appended afterwards survive the next commit.
     */
    String snapshot() {
        String fileContent = FileUtils.readFrom(file, 0L, (long position) -> readPosition = position);
        committedCount = count;
        return fileContent;
    }

    int getCommittedCount() {
        return this.committedCount;
    }

    int getCount() {
        return this.count;
    }

    /**
     * Example: count is 5 at snapshot and 2 records are appended afterwards, making count 7.
     * Commit keeps the bytes past readPosition and leaves count at 2.
     */
    synchronized void commit() {
        try {
            // readPosition equal to the length means nothing was appended since the snapshot, so
            // the whole file can be cleared.
            if (file != null && (readPosition == file.length() && file.length() != 0)) {
                FileUtils.clear(file);
            } else if (readPosition > 0) {
                String content = FileUtils.readFrom(file, readPosition, null);
                FileUtils.clear(file);
                if (!content.isEmpty()) {
                    FileUtils.append(file, content.getBytes(Charset.forName("UTF-8")));
                }
            }

            count -= committedCount;
            readPosition = 0;
            committedCount = 0;
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        } finally {
            scheduleFlush();
        }
    }

    public void delete() {
        if (file != null) {
            file.delete();
            readPosition = 0;
            committedCount = 0;
            stop();
        }
    }

    void trim() {
        // A maxSize of -1 turns trimming off.
        if (file == null || (maxSize == -1.0f) || file.length() <= maxSize) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Example: a 1000-byte file with maxSize 800 and keepRatio 0.5 gives sizeToTrim 600.
        // Leading entries are dropped until their bytes, plus 3 per separator, reach 600.
        float sizeToTrim = file.length() - (maxSize * keepRatio);
        float byteCount = 0;


        String[] allEntries = readEntries();

        int entriesRemoved = 0;
        for (String entry : allEntries) {
            String separatorFormat = "}|{";
            if (byteCount < sizeToTrim) {
                byte[] strBytes = entry.getBytes(Charset.forName("UTF-8"));
                byteCount += strBytes.length;
                byteCount += separatorFormat.length();
                entriesRemoved++;
            } else {
                // Each kept entry is written back prefixed by the separator.
                content.append(separatorFormat).append(entry);
            }
        }

        // Update total count and read position before writing to file
        count -= entriesRemoved;
        count++;

        // Shifts readPosition back by the bytes removed, plus 3 for a separator, or sets it to 0
        // if it fell inside the trimmed part. Example: readPosition 700 and byteCount 620 give 83.
        readPosition = (long) (readPosition > byteCount ? (readPosition - byteCount) + 3 : 0);

        FileUtils.clear(file);

        // When count is 0 or below, the file is left empty.
        if (count > 0) {
            FileUtils.append(file, content.toString().getBytes(Charset.forName("UTF-8")));
        }
    }
}
