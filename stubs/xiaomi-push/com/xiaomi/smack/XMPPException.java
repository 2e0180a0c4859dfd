// Stand-in for the push SDK's smack XMPPException: an error that may wrap the throwable behind it.
package com.xiaomi.smack;

public class XMPPException extends Exception {
    private final Throwable wrapped;

    public XMPPException(String message, Throwable wrapped) {
        super(message);
        this.wrapped = wrapped;
    }

    public Throwable getWrappedThrowable() {
        return wrapped;
    }
}
