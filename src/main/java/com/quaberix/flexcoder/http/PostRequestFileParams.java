/*
 * Builds an upload body from the given size string's bytes followed by the file's content.
 * getContent opens a fresh stream each time, which lets the entity be written again.
 */
package com.quaberix.flexcoder.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * POST body of a file upload: the 8-digit size header, then the file's bytes.
 */
public class PostRequestFileParams extends AbstractHttpEntity {

    private File file;
    private byte[] size;

    public PostRequestFileParams(String filePath, String size) {
        this.file = new File(filePath);
        // Uses the platform's default charset, which is one byte per character for a string of
        // digits.
        this.size = size.getBytes();
    }

    public boolean isRepeatable() {
        return true;
    }

    public long getContentLength() {
        // For "00001024" and a 1024-byte file: 8 + 1024 = 1032 bytes.
        return size.length + file.length();
    }

    public InputStream getContent() throws IOException {
        return new java.io.SequenceInputStream(new ByteArrayInputStream(size), new FileInputStream(file));
    }

    public void writeTo(OutputStream out) throws IOException {
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closing the sequence closes the file stream even when a write fails.
            in.close();
        }
        out.flush();
    }

    public boolean isStreaming() {
        return false;
    }
}
