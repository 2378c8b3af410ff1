/*
 * Read-only wrapper over RandomAccessFile for parsing headers and reading samples. It assembles
 * big- or little-endian integer fields and reads raw byte blocks. Its seek, skip and close print
 * IOExceptions instead of throwing them.
 */
package com.renvonix.audio.decoder;

import com.renvonix.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// Reads samples for AudioFileDecoder files.
// Supports random access files.
public class RandomReader {


    RandomAccessFile file;

    /**
     * If the file cannot be opened, the error is logged and thrown on.
     */
    public RandomReader(String filename) throws FileNotFoundException {
        try {
            file = new RandomAccessFile(filename, "r");
        }catch(FileNotFoundException e) {
            Util.log("exception creating randomaccessfile from string. " + e.getMessage());
            throw e;
        }
    }

    /**
     * A FileNotFoundException is printed and thrown on.
     */
    public RandomReader(File file) throws FileNotFoundException {
        try {
            this.file = new RandomAccessFile(file, "r");
        }catch(FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Any width other than 4 reads two bytes. At end of file read() gives -1, so a field past the
     * end comes out negative; four bytes build a long, so values up to 0xFFFFFFFF stay positive.
     */
    public long readBigEndian(int bytes) throws IOException {
        long size = (file.read() << 8) + file.read();
        if (bytes == 4) {
            size = (size << 16) + (file.read() << 8) + file.read();
        }
        return size;
    }

    public long readLittleEndian(int bytes) throws IOException {
        long size = file.read() + (file.read() << 8);
        if (bytes == 4) {
            // The top byte is shifted as an int, so a fourth byte of 0x80 or more makes the result
            // negative.
            size += (file.read() << 16) + (file.read() << 24);
        }
        return size;
    }

    public int readBytes(byte[] buf, int offset, int inSize) throws IOException {
        return file.read(buf, 0, inSize);
    }

    /**
     * skipBytes may skip fewer bytes than asked, and its returned count is not checked.
     */
    public void skip(int bytes) {
        try {
            file.skipBytes(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void seek(long pos) {
        try {
            file.seek(pos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 if the file pointer cannot be read.
     */
    public long getPosition() {
        long pos = 0;
        try {
            pos = file.getFilePointer();
        } catch (IOException e) {
        }
        return pos;
    }
}
