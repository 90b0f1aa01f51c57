/*
 * Stand-in for ksoap2's SoapEnvelope (the library is not served here), written from the app's
 * calls: the SOAP version, the outgoing body and the parsed reply body.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
