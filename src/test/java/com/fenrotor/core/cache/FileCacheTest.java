package com.fenrotor.core.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.log.FileCacheManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The app's disk caches, as U17Comic.getFileCache hands them out. */
public class FileCacheTest extends AppTestBase {

    @Test
    public void putGetAndReadAgainAfterRestart() throws Exception {
        String dir = "/u17dailycomic/cache/comicdetail";
        byte[] data = "[{\"comic\":{}}]".getBytes(StandardCharsets.UTF_8);
        FileCache cache = U17Comic.getInstance().getFileCache(dir);
        // Keys are strings, and stored values come back as byte arrays.
        cache.put("101", data);
        assertArrayEquals(data, (byte[]) cache.get("101"));

        // a new process builds its caches again and finds the file on disk
        FileCache again = new FileCacheManager().getCache(dir, U17Comic.getInstance());
        assertArrayEquals(data, (byte[]) again.get("101"));

        // After remove, the key is gone from both checks, and get answers null.
        again.remove("101");
        assertFalse(again.isExist("101"));
        assertNull(again.get("101"));
    }
}
