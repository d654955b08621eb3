/*
 * Small storage and system helpers. They create folders under a PicsKit directory, format the
 * current time, read a /proc/meminfo entry, join a stream's lines into one string, build temp file
 * paths and write bitmaps as PNG. createTempFilePath ties two of them together: the ".temp" folder
 * from createPicsKitDir plus a formatted time. Most failures are caught and reported as -1, a
 * partial string or false.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import prilaren.com.pack.MyApplication;

public class FileUtil {


    public static String createPicsKitDir(String dirName) {
        String filesDir;
        // getExternalFilesDir returns null when shared storage is unavailable, and the code then
        // falls back to internal storage under filesDir/PicsKit.
        File extDir = MyApplication.appContext.getExternalFilesDir("PicsKit");
        if (extDir != null) {
            // The returned path ends with a separator, so callers can append a file name directly.
            filesDir = extDir.getAbsolutePath() + File.separator + dirName + File.separator;
        } else {
            filesDir = MyApplication.appContext.getFilesDir().getAbsolutePath() + File.separator + "PicsKit" + File.separator + dirName + File.separator;
        }
        File dir = new File(filesDir);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned whether or not the
            // folder now exists.
            dir.mkdirs();
        }
        return filesDir;
    }

    public static String getCurrentTimestamp() {
        // Locale.US keeps the digits ASCII on any device locale. The pattern gives 17 digits, from
        // the year down to the milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    public static String formatCurrentTime(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * The context parameter is not read. The first line that merely contains item wins, so a short
     * key can match a longer name that appears earlier. The method returns -1 when nothing matches
     * or the read fails.
     */
    public static long getMemInfoValue(Context context, String item){
        try {
            BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
            String matchedLine = null;
            while (true) {
                String line = localBufferedReader.readLine();
                if (line == null)
                    break;
                if (!line.contains(item))
                    continue;
                matchedLine = line;
                break;
            }
            localBufferedReader.close();
            if (matchedLine == null)
                return -1;
            // Takes the second whitespace-separated token, which /proc/meminfo gives in kB, and
            // integer-divides it into MB. For example, "MemTotal:  3906552 kB" gives 3906552 /
            // 1024 = 3814.
            return Long.valueOf(matchedLine.split("\\s+")[1]) / 1024;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Error e) {
        }
        return -1;
    }

    /**
     * readLine drops line terminators and lines are appended with no separator, so multi-line
     * input becomes one run-on string. On an exception, whatever was read so far is returned.
     */
    public static String readStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public static String createTempFilePath(){
        // The result has no file extension: the temp folder path followed by date, dash, time,
        // dash, milliseconds.
        return createPicsKitDir(".temp") +formatCurrentTime("yyyyMMdd-HHmmss-SSS");
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path){
        File file = new File(path);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The quality argument has no effect for PNG, which is lossless. The method returns
            // true only if compress, flush and close all complete without throwing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Log.e("写图片出错", e.getMessage());
            return false;
        }
    }


}
