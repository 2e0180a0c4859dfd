// Stand-in for the push SDK's short-named org.apache.thrift.f: libthrift's TException.
package org.apache.thrift;

public class f extends TException {
    public f(Throwable cause) {
        super(cause);
    }
}
