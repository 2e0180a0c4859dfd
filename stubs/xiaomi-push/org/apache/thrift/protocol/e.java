// Stand-in for the push SDK's short-named org.apache.thrift.protocol.e: wraps a libthrift TProtocol.
package org.apache.thrift.protocol;

public class e {
    public final TProtocol protocol;

    public e(TProtocol protocol) {
        this.protocol = protocol;
    }
}
