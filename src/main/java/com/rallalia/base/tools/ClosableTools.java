/*
 * Closes any Closeable and swallows IOException, so cleanup in a finally block cannot raise
 * checked errors.
 */
package com.rallalia.base.tools;

import java.io.Closeable;
import java.io.IOException;

public class ClosableTools {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
