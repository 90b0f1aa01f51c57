/*
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope as a SOAP 1.1 request (text/xml,
 * UTF-8, SOAPAction header) to the URL and puts the reply's body element into envelope.bodyIn. An
 * HTTP or connection failure throws IOException, a malformed reply XmlPullParserException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    /**
     * This flag is never read here, while the library keeps requestDump and responseDump when
     * debug is set.
     */
    public boolean debug;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        Document reply;
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            reply = factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = (Element) reply.getDocumentElement()
                .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
        if (body == null) {
            throw new XmlPullParserException("no SOAP body");
        }
        // A SOAP Fault here becomes a plain SoapObject in bodyIn, while the library parses it into
        // a SoapFault.
        for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                envelope.bodyIn = SoapSerializationEnvelope.read((Element) child);
                return;
            }
        }
        throw new XmlPullParserException("empty SOAP body");
    }
}
