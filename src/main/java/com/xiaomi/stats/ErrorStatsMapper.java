/*
 * Maps exceptions from the GSLB, connect, bind and channel stages to a ChannelStatsType plus an
 * optional message. Each mapper rejects null with NullPointerException, judges an XMPPException by
 * the throwable it wraps, and asks ErrorCodeMapper for an integer code. gslbError and connectError
 * turn that code into a type by adding it to a base type's value, while bindError and channelError
 * switch on fixed codes. Only the catch-all types receive the exception's simple class name and
 * message as text.
 */
package com.xiaomi.stats;

import com.xiaomi.push.thrift.ChannelStatsType;
import com.xiaomi.smack.ErrorCodeMapper;
import com.xiaomi.smack.XMPPException;

import java.net.UnknownHostException;

final class ErrorStatsMapper {

    /**
     * Result of one mapping; message stays null unless the mapper's catch-all check sets it to the
     * simple class name, a colon and a message.
     */
    static class ErrorResult {

        ChannelStatsType code;
        String message;

        ErrorResult() {
        }
    }

    ErrorStatsMapper() {
    }

    /**
     * Null input throws NullPointerException; StatsHelper and BindStatsReporter catch it and
     * record nothing.
     */
    private static void checkNotNull(Exception e) {
        if (e == null) {
            throw new NullPointerException();
        }
    }

    static ErrorResult gslbError(Exception e) {
        checkNotNull(e);
        Throwable originException = e;
        // An XMPPException that wraps another throwable is judged by the wrapped one.
        if ((e instanceof XMPPException) && ((XMPPException) e).getWrappedThrowable() != null) {
            originException = ((XMPPException) e).getWrappedThrowable();
        }
        ErrorResult result = new ErrorResult();
        String msg = originException.getMessage();
        // When there is a cause, its message replaces the exception's own.
        if (originException.getCause() != null) {
            msg = originException.getCause().getMessage();
        }
        String exception = originException.getClass().getSimpleName() + ":" + msg;
        int errorCode = ErrorCodeMapper.getErrorCode(originException);
        // A nonzero code is an offset from GSLB_REQUEST_SUCCESS: with base value v and code 105,
        // the type with value v + 105 is chosen; code 0, or a sum with no matching type, falls
        // back to GSLB_TCP_ERR_OTHER.
        if (errorCode != 0) {
            result.code = ChannelStatsType.fromValue(ChannelStatsType.GSLB_REQUEST_SUCCESS.getValue() + errorCode);
        }
        if (result.code == null) {
            result.code = ChannelStatsType.GSLB_TCP_ERR_OTHER;
        }
        if (result.code == ChannelStatsType.GSLB_TCP_ERR_OTHER) {
            result.message = exception;
        }
        return result;
    }

    static ErrorResult connectError(Exception e) {
        checkNotNull(e);
        Throwable originException = e;
        if ((e instanceof XMPPException) && ((XMPPException) e).getWrappedThrowable() != null) {
            originException = ((XMPPException) e).getWrappedThrowable();
        }
        ErrorResult result = new ErrorResult();
        String msg = originException.getMessage();
        if (originException.getCause() != null) {
            msg = originException.getCause().getMessage();
        }
        int errorCode = ErrorCodeMapper.getErrorCode(originException);
        String exception = originException.getClass().getSimpleName() + ":" + msg;
        // Code 0 maps to CONN_XMPP_ERR; other codes are offsets from CONN_SUCCESS, as in
        // gslbError.
        if (errorCode == 0) {
            result.code = ChannelStatsType.CONN_XMPP_ERR;
        } else {
            result.code = ChannelStatsType.fromValue(ChannelStatsType.CONN_SUCCESS.getValue() + errorCode);
            // A BOSH error caused by an UnknownHostException is reported as CONN_BOSH_UNKNOWNHOST
            // instead.
            if (result.code == ChannelStatsType.CONN_BOSH_ERR) {
                Throwable tx = originException.getCause();
                if (tx != null && (tx instanceof UnknownHostException)) {
                    result.code = ChannelStatsType.CONN_BOSH_UNKNOWNHOST;
                }
            }
        }
        // Only the generic types carry the exception text; the specific types need no further
        // detail.
        if (result.code == ChannelStatsType.CONN_TCP_ERR_OTHER || result.code == ChannelStatsType.CONN_XMPP_ERR || result.code == ChannelStatsType.CONN_BOSH_ERR) {
            result.message = exception;
        }
        return result;
    }

    static ErrorResult bindError(Exception e) {
        checkNotNull(e);
        Throwable originException = e;
        if ((e instanceof XMPPException) && ((XMPPException) e).getWrappedThrowable() != null) {
            originException = ((XMPPException) e).getWrappedThrowable();
        }
        ErrorResult result = new ErrorResult();
        String msg = originException.getMessage();
        if (originException.getCause() != null) {
            msg = originException.getCause().getMessage();
        }
        int errorCode = ErrorCodeMapper.getErrorCode(originException);
        String exception = originException.getClass().getSimpleName() + ":" + msg;
        switch (errorCode) {
            case 105:
                result.code = ChannelStatsType.BIND_TCP_READ_TIMEOUT;
                break;
            case 109:
                result.code = ChannelStatsType.BIND_TCP_CONNRESET;
                break;
            case 110:
                result.code = ChannelStatsType.BIND_TCP_BROKEN_PIPE;
                break;
            case 199:
                result.code = ChannelStatsType.BIND_TCP_ERR;
                break;
            case 499:
                result.code = ChannelStatsType.BIND_BOSH_ERR;
                // The message prefix separates item-not-found from the other BOSH errors with code
                // 499.
                if (msg.startsWith("Terminal binding condition encountered: item-not-found")) {
                    result.code = ChannelStatsType.BIND_BOSH_ITEM_NOT_FOUND;
                    break;
                }
                break;
            default:
                // Any code not listed, including 0, maps to BIND_XMPP_ERR.
                result.code = ChannelStatsType.BIND_XMPP_ERR;
                break;
        }
        if (result.code == ChannelStatsType.BIND_TCP_ERR || result.code == ChannelStatsType.BIND_XMPP_ERR || result.code == ChannelStatsType.BIND_BOSH_ERR) {
            result.message = exception;
        }
        return result;
    }

    static ErrorResult channelError(Exception e) {
        checkNotNull(e);
        Throwable originException = e;
        if ((e instanceof XMPPException) && ((XMPPException) e).getWrappedThrowable() != null) {
            originException = ((XMPPException) e).getWrappedThrowable();
        }
        ErrorResult result = new ErrorResult();
        // Unlike the other mappers, the message here is always the exception's own, never its
        // cause's.
        String msg = originException.getMessage();
        int errorCode = ErrorCodeMapper.getErrorCode(originException);
        String exception = originException.getClass().getSimpleName() + ":" + msg;
        // Same codes as in bindError, mapped to the CHANNEL_* types.
        switch (errorCode) {
            case 105:
                result.code = ChannelStatsType.CHANNEL_TCP_READTIMEOUT;
                break;
            case 109:
                result.code = ChannelStatsType.CHANNEL_TCP_CONNRESET;
                break;
            case 110:
                result.code = ChannelStatsType.CHANNEL_TCP_BROKEN_PIPE;
                break;
            case 199:
                result.code = ChannelStatsType.CHANNEL_TCP_ERR;
                break;
            case 499:
                result.code = ChannelStatsType.CHANNEL_BOSH_EXCEPTION;
                if (msg.startsWith("Terminal binding condition encountered: item-not-found")) {
                    result.code = ChannelStatsType.CHANNEL_BOSH_ITEMNOTFIND;
                    break;
                }
                break;
            default:
                result.code = ChannelStatsType.CHANNEL_XMPPEXCEPTION;
                break;
        }
        if (result.code == ChannelStatsType.CHANNEL_TCP_ERR || result.code == ChannelStatsType.CHANNEL_XMPPEXCEPTION || result.code == ChannelStatsType.CHANNEL_BOSH_EXCEPTION) {
            result.message = exception;
        }
        return result;
    }
}
