package com.norlavo.protocols;

public abstract class ProtocolBase {

    static final String URL = "http://api-service.example/";

    public abstract String getUrl();
    public abstract String packageProtocol();
    public abstract boolean parseProtocol(String strResponse);
}
