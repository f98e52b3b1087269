/*
 * Holds debugging helpers that write to the root of external storage. One copies the app's
 * database file there under the same name. The other appends text lines to debug.txt there. Both
 * catch their own exceptions, so a failed write never reaches the caller.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.os.Environment;

import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class Debug {

    /**
     * The source is data/<package>/databases/<name> under the system data directory, and the copy
     * goes to <external storage>/<name>. Nothing is copied when external storage is not writable
     * or the database file does not exist. Any exception is sent to Mint and swallowed.
     */
    public static void exportDB(Context ctx, String database_name){
        String database_name_export = database_name;
        String database_name_movil = database_name;

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//"+ ctx.getApplicationContext().getPackageName() +"//databases//"+ database_name_movil;
                String backupDBPath = database_name_export;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists())
                {
                    // Closing the streams, also on failure, closes their channels
                    try (FileInputStream fis = new FileInputStream(currentDB);
                         FileOutputStream fos = new FileOutputStream(backupDB)) {
                        FileChannel src = fis.getChannel();
                        FileChannel dst = fos.getChannel();
                        // The copy starts at position 0 of the destination and requests the full
                        // size of the source file.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            Mint.logException("DEBUG","Exception in exportDB()",e);
        }
    }

    /**
     * Appends text plus a newline to debug.txt. When the file does not exist yet, this call only
     * creates an empty file and the text passed in is not written, so the first line is lost.
     */
    public static void writeToSD(String text) {
        File baseFolder = new File(Environment.getExternalStorageDirectory().toString());
        File mFile = new File(baseFolder, "debug.txt");
        if(mFile.exists()) {

            try {
                // The true flag opens the file in append mode, so earlier lines are kept.
                FileOutputStream mOutStream = new FileOutputStream(mFile, true);
                OutputStreamWriter mWriter = new OutputStreamWriter(mOutStream);
                mWriter.append(text + "\n");
                mWriter.close();
                mOutStream.close();

            } catch (Exception e) {
                // Write errors are only printed and never reach the caller.
                e.printStackTrace();
            }
        }
        else {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
