package com.cytebex.acm;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {

    static boolean isExternalStorageAvailable = false;
    static boolean isExternalStorageWriteable = false;
    static String state = Environment.getExternalStorageState();


    private static String filename = "ACM_Logs.txt";


    public static void addRecordToLog(String message) {
        // add-write text into file

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            isExternalStorageAvailable = isExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            isExternalStorageAvailable = true;
            isExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            isExternalStorageAvailable = isExternalStorageWriteable = false;
        }

        File vcarddir = new File("sdcard/Files/ACM");


        if (isExternalStorageWriteable == true) {

            if (!vcarddir.exists()) {
                vcarddir.mkdirs();
            }

            File vfile = new File(vcarddir, filename);
            if (!vfile.exists()) {
                try {
                    Log.d("File created ","File created ");
                    vfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd hh:mm:ss aa");
            String dateNow = formatter.format(currentDate.getTime());

                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(vfile, true));
                buf.write(dateNow+"    "+message+"\r\n");
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
