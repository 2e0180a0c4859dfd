// Stand-in for the push SDK's short-named org.apache.thrift.protocol.k: libthrift's TCompactProtocol; k.a is its factory.
package org.apache.thrift.protocol;

import org.apache.thrift.transport.TTransport;

public class k extends e {

    public k(TTransport transport) {
        super(new TCompactProtocol(transport));
    }

    public static class a {
        public e a(TTransport transport) {
            return new k(transport);
        }
    }
}
