/*
 * Reads and writes files in a "resources" folder under the app's private files directory.
 * writeResponseBodyToDisk streams an OkHttp response body into a named file there, creating the
 * folder when needed. getBitmap decodes such a file into a Bitmap, and deleteRootFiles empties the
 * folder again.
 */
package com.jalbedor.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileManager {
    public Context context;

    public FileManager(Context context) {
        this.context = context;

    }

    public Bitmap getBitmap(String fileName) {
        // Returns null when the file is missing or cannot be decoded, as BitmapFactory.decodeFile
        // does.
        String bitmapFile = context.getFilesDir().getAbsolutePath().concat("/resources").concat("/").concat(fileName);
        Bitmap myBitmap = BitmapFactory.decodeFile(bitmapFile);
        return myBitmap;
    }

    public boolean writeResponseBodyToDisk(String filename, ResponseBody body) {
        try {
            File dataFolder = new File(context.getFilesDir().getAbsolutePath().concat("/resources"));
            if (!dataFolder.exists()) {
                // mkdir creates only this one level below the files directory; a failure is turned
                // into a SecurityException, which the outer catch turns into false.
                if (!dataFolder.mkdir()) {
                    throw new SecurityException("Can't create main directory");
                }
            }
            File outputFile = new File(dataFolder, filename);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the server sends no size, so the logged total can read
                // "of -1"; the value is used only for that log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                // Copies in 4096-byte chunks until read returns -1 at end of stream; opening the
                // FileOutputStream truncates any existing file of the same name first.
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("file download:", filename + " " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();


                return true;
            } catch (IOException e) {
                e.printStackTrace();

                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException | NullPointerException | SecurityException e) {
            e.printStackTrace();
            return false;

        }

    }

    public boolean deleteRootFiles() {
        boolean result = false;
        File dataFolder = new File(context.getFilesDir().getAbsolutePath().concat("/resources"));
        if (dataFolder.exists() && dataFolder.isDirectory()) {
            result = true;
            String[] children = dataFolder.list();
            // result turns false at the first failed delete and stays false, but the loop still
            // tries every remaining entry. An empty folder gives true and a missing one gives
            // false; File.delete fails on a subfolder that is not empty.
            for (String s : children) {
                if (result) {
                    result = new File(dataFolder, s).delete();
                } else {
                    new File(dataFolder, s).delete();
                }
            }


        }

        return result;
    }
}
