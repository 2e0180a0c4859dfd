// Stand-in for the push SDK's smack Connection: the server host and address of one connection.
package com.xiaomi.smack;

public class Connection {
    private final String host;
    private final String address;

    public Connection(String host, String address) {
        this.host = host;
        this.address = address;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return address;
    }
}
