/*
 * Scans a fixed list of three font directories and keeps each file whose full name FontNameReader
 * can read. findFontFiles maps each absolute path to that name, while findFontPaths keeps only the
 * paths, in a SparseArray under keys counting up from 0. Both walk the directories in the listed
 * order and skip any directory that does not exist or cannot be listed. Both return null instead
 * of an empty collection when nothing matched, so callers must check for null.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;

public class FontFileScanner {

    public static HashMap<String, String> findFontFiles() {
        String[] paths = {"/system/fonts", "/system/font", "/data/fonts"};
        HashMap<String, String> hashMap = new HashMap();
        // One reader serves every file. Its calls run one after another, which the reader needs
        // because it holds the open file in a field.
        FontNameReader reader = new FontNameReader();
        String[] dirs = paths;
        int i = dirs.length;
        int j = 0;
        while (true) {
            if (j >= i) {
                if (hashMap.isEmpty()) {
                    hashMap = null;
                }
                return hashMap;
            }
            String dirPath = dirs[j];
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    int k = files.length;
                    for (int m = 0; m < k; m++) {
                        String filePath = files[m].getAbsolutePath();
                        String fontName = reader.readFontName(filePath);
                        if (fontName != null) {
                            // A file met twice under the same absolute path replaces its earlier
                            // entry.
                            hashMap.put(filePath, fontName);
                        }
                    }
                }
            }
            j++;
        }
    }

    public static SparseArray findFontPaths() {
        String[] paths = {"/system/fonts", "/system/font", "/data/fonts"};
        SparseArray sparseArray = new SparseArray();
        FontNameReader reader = new FontNameReader();
        String[] dirs = paths;
        int i = dirs.length;
        int j = 0;
        // k keeps counting across all directories, so the keys have no gaps. Two fonts in the
        // first directory and one in the third get keys 0, 1 and 2.
        int k = 0;
        while (true) {
            if (j >= i) {
                if (sparseArray.size() == 0) {
                    sparseArray = null;
                }
                return sparseArray;
            }
            String dirPath = dirs[j];
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    int m = files.length;
                    int n = 0;
                    while (n < m) {
                        String filePath = files[n].getAbsolutePath();
                        if (reader.readFontName(filePath) != null) {
                            sparseArray.append(k, filePath);
                            k++;
                        }
                        n++;
                    }
                }
            }
            j++;
        }
    }
}
