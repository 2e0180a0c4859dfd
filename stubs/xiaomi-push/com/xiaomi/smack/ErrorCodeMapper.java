// Stand-in for the push SDK's smack ErrorCodeMapper: the error code of a connection failure, 0 when none fits.
package com.xiaomi.smack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

public class ErrorCodeMapper {

    public static int getErrorCode(Throwable t) {
        String msg = t.getMessage() == null ? "" : t.getMessage().toLowerCase(Locale.ROOT);
        if (msg.startsWith("terminal binding condition")) {
            return 499; // BOSH failure
        }
        if (t instanceof SocketTimeoutException) {
            return 105;
        }
        if (msg.contains("connection reset")) {
            return 109;
        }
        if (msg.contains("broken pipe")) {
            return 110;
        }
        return t instanceof IOException ? 199 : 0;
    }
}
