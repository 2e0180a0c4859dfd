// Stand-in for the push SDK's StatsEvents Thrift struct: an upload packet of stats events, written and read through libthrift.
package com.xiaomi.push.thrift;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.f;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.e;

/**
 * Writing and reading here run no check, unlike a Thrift-generated struct, which calls validate()
 * at the start of write and at the end of read.
 */
public class StatsEvents implements TSerializable {
    private static final TStruct STRUCT = new TStruct("StatsEvents");

    public String uuid;
    public String deviceId;
    public List<StatsEvent> events;

    public StatsEvents() {
        this(null, new ArrayList<>());
    }

    // keeps the list itself: events added to it later are written too
    public StatsEvents(String uuid, List<StatsEvent> events) {
        this.uuid = uuid;
        this.events = events;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void b(e protocol) throws f {
        try {
            write(protocol.protocol);
        } catch (TException ex) {
            throw new f(ex);
        }
    }

    @Override
    public void write(TProtocol p) throws TException {
        p.writeStructBegin(STRUCT);
        StatsEvent.writeString(p, 1, uuid);
        StatsEvent.writeString(p, 2, deviceId);
        p.writeFieldBegin(new TField("", TType.LIST, (short) 3));
        p.writeListBegin(new TList(TType.STRUCT, events.size()));
        for (StatsEvent event : events) {
            event.write(p);
        }
        p.writeListEnd();
        p.writeFieldEnd();
        p.writeFieldStop();
        p.writeStructEnd();
    }

    @Override
    public void read(TProtocol p) throws TException {
        p.readStructBegin();
        for (TField fld = p.readFieldBegin(); fld.type != TType.STOP; fld = p.readFieldBegin()) {
            if (fld.id == 1) {
                uuid = p.readString();
            } else if (fld.id == 2) {
                deviceId = p.readString();
            } else if (fld.id == 3) {
                TList list = p.readListBegin();
                events = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    StatsEvent event = new StatsEvent();
                    event.read(p);
                    events.add(event);
                }
                p.readListEnd();
            } else {
                TProtocolUtil.skip(p, fld.type);
            }
            p.readFieldEnd();
        }
        p.readStructEnd();
    }
}
