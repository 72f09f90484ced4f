/*
 * Reads the full font name from a TrueType-style font file. It walks the big-endian header and
 * table directory to the name table, then scans the name records. readFontName drives the parse,
 * and the private helpers read unsigned big-endian values, either from the open file at its
 * current position or from a byte buffer. An I/O failure, an unsupported version or a missing
 * record gives null, and the finally block closes the file on every return.
 */
package com.fenrotor.phone.ui.widget.tucao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FontNameReader {
    private RandomAccessFile file = null;

    public String readFontName(String path) {
        String str = null;
        try {
            // The file is opened per call and held in the field while reading, so an instance
            // is not for concurrent use.
            this.file = new RandomAccessFile(path, "r");
            int i = readInt();
            // only the "true" and 0x00010000 sfnt versions are parsed
            if (i != 1953658213 && i != 65536) {
                return str;
            }
            // After the 4-byte version, the header holds the table count and then three more
            // 16-bit fields, which are skipped. That leaves the file at the first 16-byte
            // directory entry.
            int tableCount = readUnsignedShort();
            readUnsignedShort();
            readUnsignedShort();
            readUnsignedShort();
            int k = 0;
            while (k < tableCount) {
                int tableTag = readInt();
                // The entry's checksum is read and ignored.
                readInt();
                int offset = readInt();
                int length = readInt();
                // "name" table
                if (tableTag == 1851878757) {
                    byte[] data = new byte[length];
                    this.file.seek(offset);
                    readFully(data);
                    // m is the record count and n is the offset of the string storage, both
                    // relative to the start of the name table. Each record is 12 bytes long, and
                    // the first starts at byte 6.
                    int m = readShortAt(data, 2);
                    int n = readShortAt(data, 4);
                    for (int i1 = 0; ; i1++) {
                        if (i1 >= m) {
                            break;
                        }
                        // Record 2 starts at 6 + 2 * 12 = 30, so its name ID is read at 36, its
                        // length at 38 and its string offset at 40.
                        int i2 = 6 + i1 * 12;
                        int platformId = readShortAt(data, i2);
                        int nameId = readShortAt(data, i2 + 6);
                        // full font name record of the Macintosh platform
                        if (nameId == 4 && platformId == 1) {
                            int nameLength = readShortAt(data, i2 + 8);
                            int i3 = readShortAt(data, i2 + 10);
                            // The string must lie inside the buffer. With n = 100, i3 = 10 and
                            // nameLength = 20, bytes 110 to 129 are taken only if data.length
                            // exceeds 130. A record that fails this check is skipped and the scan
                            // goes on.
                            if (i3 + n >= 0 && n + i3 + nameLength < data.length) {
                                return new String(data, i3 + n, nameLength);
                            }
                        }
                    }
                    // Only the first name table is read. If it has no usable record, the result is
                    // null.
                    break;
                }
                k++;
            }
        } catch (FileNotFoundException e) {
            return str;
        } catch (IOException e) {
            return str;
        } finally {
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException e) {
                    // Nothing to do when closing fails.
                }
                this.file = null;
            }
        }
        return str;
    }

    private int readByte() throws IOException {
        // At end of file read() returns -1, which masks to 0xFF instead of raising an error.
        return 0xFF & file.read();
    }

    private int readUnsignedShort() throws IOException {
        int i = readByte();
        int j = readByte();
        return j | i << 8;
    }

    private int readInt() throws IOException {
        int i = readByte();
        int j = readByte();
        int k = readByte();
        int m = readByte();
        // Bytes are combined most significant first, so the bytes 00 01 00 00 give 65536.
        return m | (k << 8 | i << 24 | j << 16);
    }

    private void readFully(byte[] buffer)
            throws IOException {
        // A short read throws, and readFontName turns that into null.
        if (this.file.read(buffer) != buffer.length) {
            throw new IOException();
        }
    }

    private int readShortAt(byte[] buffer, int index) {
        int i = buffer[index];
        int j = 0xFF & i;
        int k = 0xFF & buffer[(index + 1)];
        return k | j << 8;
    }
}
