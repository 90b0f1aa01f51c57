/*
 * Client of a route: id, name, phone, address and client code, all Strings.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

/**
 * The class implements Serializable without a serialVersionUID, so Java derives one from the class
 * shape. Adding or renaming fields changes that id.
 */
public class Client implements Serializable {

    /**
     * Every field is a String that starts as null. Getters return null until the matching setter
     * has run.
     */
    private String ID;
    private String FullName;
    private String Phone;
    private String Address;
    private String ClientCode;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFullName() {
        return FullName;
    }

    /**
     * Setters store the argument exactly as given, with no trimming, validation or null check.
     */
    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }
}
