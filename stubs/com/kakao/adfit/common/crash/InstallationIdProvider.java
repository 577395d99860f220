package com.kakao.adfit.common.crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Replacement for Kakao AdFit's installation id (not served here): a random UUID written to a file
 * on first use and read back afterwards; null when the file cannot be written or read.
 */
public class InstallationIdProvider {

    private static final String FILE_NAME = "INSTALLATION";

    public static synchronized String getInstallationId(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                }
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return new String(bytes, "UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
