// Stand-in for the push SDK's ThriftSerializer: writes a Thrift struct with libthrift's compact protocol, the one StatsManager measures with.
package com.xiaomi.xmpush.thrift;

import com.xiaomi.channel.commonutils.logger.Logger;

import java.util.Arrays;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TMemoryBuffer;

public class ThriftSerializer {

    // null when writing fails
    public static byte[] toBytes(TSerializable struct) {
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        try {
            struct.write(new TCompactProtocol(buffer));
        } catch (TException e) {
            Logger.warn("thrift write failed: " + e);
            return null;
        }
        return Arrays.copyOf(buffer.getArray(), buffer.length());
    }
}
