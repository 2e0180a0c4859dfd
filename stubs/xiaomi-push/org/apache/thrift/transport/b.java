// Stand-in for the push SDK's short-named org.apache.thrift.transport.b: a libthrift memory transport that counts the bytes written.
package org.apache.thrift.transport;

public class b extends TMemoryBuffer {

    // size is the expected size; writing past it goes on counting
    public b(int size) {
        super(size);
    }

    public int a_() {
        return length();
    }
}
