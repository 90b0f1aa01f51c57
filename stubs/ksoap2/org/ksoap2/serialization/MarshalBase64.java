/*
 * Stand-in for ksoap2's MarshalBase64: once registered, the envelope writes byte[] as base64.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
