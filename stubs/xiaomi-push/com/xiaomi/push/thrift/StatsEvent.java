// Stand-in for the push SDK's StatsEvent Thrift struct: one stats event, written and read through libthrift.
package com.xiaomi.push.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.f;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.e;

/**
 * This stub writes and reads with no check, unlike a Thrift-generated struct, whose write begins
 * with validate() and whose read ends with it, so that a required field left unset throws a
 * TProtocolException.
 */
public class StatsEvent implements TSerializable {
    private static final TStruct STRUCT = new TStruct("StatsEvent");

    public byte type;
    public int eventId;
    public int value;
    public String network;
    public String host;
    public int subValue;
    public boolean subValueSet;
    public int time;
    public int duration;
    public String message;
    public String user;
    public String address;

    public void setType(byte type) {
        this.type = type;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSubValue(int subValue) {
        this.subValue = subValue;
        this.subValueSet = true;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void b(e protocol) throws f {
        try {
            write(protocol.protocol);
        } catch (TException ex) {
            throw new f(ex);
        }
    }

    static void writeI32(TProtocol p, int id, int v) throws TException {
        p.writeFieldBegin(new TField("", TType.I32, (short) id));
        p.writeI32(v);
        p.writeFieldEnd();
    }

    // a null string is left out
    static void writeString(TProtocol p, int id, String v) throws TException {
        if (v != null) {
            p.writeFieldBegin(new TField("", TType.STRING, (short) id));
            p.writeString(v);
            p.writeFieldEnd();
        }
    }

    @Override
    public void write(TProtocol p) throws TException {
        p.writeStructBegin(STRUCT);
        p.writeFieldBegin(new TField("", TType.BYTE, (short) 1));
        p.writeByte(type);
        p.writeFieldEnd();
        writeI32(p, 2, eventId);
        writeI32(p, 3, value);
        writeString(p, 4, network);
        writeString(p, 5, host);
        if (subValueSet) {
            writeI32(p, 6, subValue);
        }
        writeI32(p, 7, time);
        writeI32(p, 8, duration);
        writeString(p, 9, message);
        writeString(p, 10, user);
        writeString(p, 11, address);
        p.writeFieldStop();
        p.writeStructEnd();
    }

    @Override
    public void read(TProtocol p) throws TException {
        p.readStructBegin();
        for (TField fld = p.readFieldBegin(); fld.type != TType.STOP; fld = p.readFieldBegin()) {
            switch (fld.id) {
                case 1: type = p.readByte(); break;
                case 2: eventId = p.readI32(); break;
                case 3: value = p.readI32(); break;
                case 4: network = p.readString(); break;
                case 5: host = p.readString(); break;
                case 6: setSubValue(p.readI32()); break;
                case 7: time = p.readI32(); break;
                case 8: duration = p.readI32(); break;
                case 9: message = p.readString(); break;
                case 10: user = p.readString(); break;
                case 11: address = p.readString(); break;
                default: TProtocolUtil.skip(p, fld.type);
            }
            p.readFieldEnd();
        }
        p.readStructEnd();
    }
}
