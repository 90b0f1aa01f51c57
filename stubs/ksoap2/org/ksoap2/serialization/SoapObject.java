/*
 * Stand-in for ksoap2's SoapObject: a named element in a namespace with ordered, named properties.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    private final String namespace;
    private final String name;
    final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.getName(), soapObject);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }

    /**
     * This stub turns a null value into "null"; ksoap2's SoapObject calls toString on the value,
     * which throws for null.
     */
    public String getPropertyAsString(int index) {
        return String.valueOf(values.get(index));
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
