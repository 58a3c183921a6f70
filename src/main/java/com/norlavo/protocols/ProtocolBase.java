package com.norlavo.protocols;

/**
 * Each request body comes from packageProtocol, and its response goes to parseProtocol.
 */
public abstract class ProtocolBase {

    /** The backend every protocol posts to; the system property "backend.url" points it elsewhere. */
    static final String URL = System.getProperty("backend.url", "https://api-service.example/");

    public abstract String getUrl();
    public abstract String packageProtocol();
    public abstract boolean parseProtocol(String strResponse);
}
