/*
 * Stand-in for ksoap2's PropertyInfo: a property's name and type, as KvmSerializable describes it.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
}
