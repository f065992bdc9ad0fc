package com.mivevo.codec;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public final class ZlibUtil {

    public static final boolean SDK_AT_LEAST_18 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static byte[] inflate(byte[] data) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data, 0, data.length);
        ByteArrayOutputStream out = null;
        try {
            // Input length is only the starting capacity; the stream grows as needed.
            out = new ByteArrayOutputStream(data.length);
            byte[] buf = new byte[1024];
            int lenght;
            while (!decompresser.finished()) {
                //buf为暂时存储，可以降低下面的write操作次数，调大提高效率
                lenght = decompresser.inflate(buf);
                if (lenght > 0) {
                    out.write(buf, 0, lenght);//输出真实数据
                } else if (decompresser.needsInput() || decompresser.needsDictionary()) {
                    // The stream ends before its end marker (a truncated packet), so no more
                    // output can come: null tells the caller to drop the packet.
                    decompresser.end();
                    return null;
                }
            }
            // data is replaced on success; on an exception null is returned so the caller
            // drops the packet.
            data = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Frees the native inflater memory.
        decompresser.end();
        return data;
    }

}
