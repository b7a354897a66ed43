/*
 * Builds a multipart/form-data body in memory. Each added part writes a boundary line, a
 * Content-Disposition header with its name and file name, a content type guessed from the file
 * name, and then the raw content bytes. build appends the closing boundary and returns all the
 * bytes. Header text passes through a UTF-8 PrintWriter, while content bytes go straight into the
 * same buffer, so the writer is flushed before raw bytes are written to keep them in order.
 */
package com.galrelor.android.util.network.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLConnection;

public class MultipartBuilder {
    private final String boundary;
    private ByteArrayOutputStream buffer;
    private PrintWriter writer;

    public MultipartBuilder(String boundary) throws IOException {
        this.boundary = boundary;
        buffer = new ByteArrayOutputStream();
        OutputStreamWriter streamWriter = new OutputStreamWriter(buffer, "UTF-8");
        // Auto-flush applies only to println, printf and format, not to append, so the explicit
        // flushes below are needed.
        writer = new PrintWriter(streamWriter, true);
    }

    public MultipartBuilder addBytePart(String name, String fileName, byte[] body) throws IOException{
        InputStream inputStream = new ByteArrayInputStream(body);
        addStreamPart(name, inputStream, fileName);
        return this;
    }

    public MultipartBuilder addStreamPart(String name, InputStream inputStream, String fileName) throws IOException {
        writer.append("--").append(boundary).append(NEW_LINE);

        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"").append(fileName)
                .append("\"").append(NEW_LINE);
        // A name whose type cannot be guessed, for example "data.xyz", gives null and falls back
        // to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        writer.append("Content-Type: ").append(contentType).append(NEW_LINE);
        writer.append("Content-Transfer-Encoding: binary").append(NEW_LINE);
        writer.append(NEW_LINE);
        // This pushes the header text into the buffer before the raw bytes, which are written to
        // the buffer directly.
        writer.flush();

        int read;
        int bufferLength = 4096;
        byte[] readBuffer = new byte[bufferLength];
        // The stream is copied in chunks of up to 4096 bytes until read returns -1. The stream is
        // closed afterwards.
        while ((read = inputStream.read(readBuffer)) != -1)
        {
            buffer.write(readBuffer, 0, read);
        }
        buffer.flush();
        inputStream.close();

        // A CRLF ends the part body before the next boundary line.
        writer.append(NEW_LINE);
        writer.flush();

        return this;
    }

    public byte[] build() throws IOException {
        // The closing delimiter is the boundary with "--" added after it.
        writer.append("--").append(boundary).append("--").append(NEW_LINE);
        // Closing flushes any remaining text into the buffer before it is copied out.
        writer.close();

        return buffer.toByteArray();
    }

    // Line separator used in the multipart body
    private static final String NEW_LINE = "\r\n";
}
