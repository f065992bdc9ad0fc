/*
 * Stores and restores Java-serialized objects as named files in the app's internal cache
 * directory, and deletes them by name. Failures are logged or printed rather than thrown, so
 * callers see only a missing file or a null result.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.mivevo.log.RobotLog;

public class ObjectCache {

    private final static String tag = "Robot/" + ObjectCache.class.getSimpleName();
    /**
     * 序列化泛型对象到本地
     */
    public static void serialize(Object object, Context context, String fileName) {
        ObjectOutputStream out = null;
        FileOutputStream fout = null;
        try {
            // The name is appended as given, so one containing "/" addresses a subdirectory, which
            // must already exist.
            File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);

            if (!cacheDir.exists()) {
                cacheDir.createNewFile();
            }
            Log.d(tag,"serializ cacheDir = " + cacheDir.getPath());

            // Opening the stream truncates an existing file, so each call replaces the stored
            // object.
            fout = new FileOutputStream(cacheDir);
            out = new ObjectOutputStream(fout);
            // The object graph must be Serializable, or this throws and the partly written file
            // stays behind.
            out.writeObject(object);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(tag,"serializ Exception",e);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 反序列化获取bean
     */
    public static Object deserialize(Context context, String fileName) {
        Object object=null;
        ObjectInputStream in = null;
        FileInputStream fin = null;

        try {


            File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);

            // A missing file, a read error or an unknown class all return null, so callers must
            // check before casting.
            if (cacheDir.exists()) {
                Log.d(tag,"derializObject cacheDir filePath = " + cacheDir.getPath());
                fin = new FileInputStream(cacheDir);
                in = new ObjectInputStream(fin);
                try {
                    object = in.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(in!=null) {
                    in.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return object;
    }

    /**
     * 删除cache文件
     */
    public static void deleteCacheFile(Context context, String fileName) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
        if (cacheDir.exists()) {
            cacheDir.delete();
            Log.d(tag,"deletePlanFile: shanchu success");
        }
        // Logs whether the file still exists, which confirms the delete.
        Log.d(tag,"deletePlanFile: cacheDir.exists()     " +cacheDir.exists());
    }
}
