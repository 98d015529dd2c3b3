package com.garroto.vmssdk.Model;

/** Stand-in for the vendor SDK's login session: the server address and account it was opened for. */
public class Session {
    private final String address;
    private final String account;

    public Session(String address, String account) {
        this.address = address;
        this.account = account;
    }

    public String getAddress() {
        return address;
    }

    public String getAccount() {
        return account;
    }
}
