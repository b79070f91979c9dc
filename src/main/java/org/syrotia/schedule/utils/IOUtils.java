/*
 * Reads a whole raw resource into a String, copying 4 KB at a time into memory. The bytes are
 * decoded as UTF-8 only once all have been read, so multi-byte characters split across reads stay
 * intact.
 */
package org.syrotia.schedule.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads a raw resource as UTF-8 text.
     */
    public static String readFromRaw(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An I/O failure becomes an unchecked exception, so callers never get a partial or
            // null result.
            throw new IllegalStateException(e);
        }
    }
}
