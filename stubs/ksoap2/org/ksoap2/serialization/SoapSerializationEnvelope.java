/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the output SoapObject as a SOAP 1.1
 * request (properties as child elements in the object's namespace, nested SoapObjects nested,
 * byte[] as base64 once MarshalBase64 is registered, null as an empty element) and reads the reply
 * body into a SoapObject tree.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Base64;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    boolean base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    // The reply's first property: the OpResult element
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
        SoapObject body = (SoapObject) bodyOut;
        xml.append('<').append(body.getName()).append(" xmlns=\"").append(body.getNamespace()).append("\">");
        writeProperties(xml, body);
        xml.append('<').append('/').append(body.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.names.get(i);
            Object value = object.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append("/>");
                continue;
            }
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (!base64) {
                    throw new RuntimeException("Cannot serialize: byte[] without MarshalBase64");
                }
                xml.append(Base64.getEncoder().encodeToString((byte[]) value));
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // An element with child elements becomes a SoapObject, one with text its text, an empty one
    // an empty SoapObject that reads "anyType{}"
    public static Object read(Element element) {
        SoapObject object = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (object == null) {
                    object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
                }
                object.addProperty(child.getLocalName(), read((Element) child));
            }
        }
        if (object != null) {
            return object;
        }
        String text = element.getTextContent();
        return text.isEmpty() ? new SoapObject(element.getNamespaceURI(), "anyType") : text;
    }
}
