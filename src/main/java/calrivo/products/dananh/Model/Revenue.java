/*
 * Row of the sales and order statistics: ordinal, order code, sale date, client name, total and
 * state, all Strings.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

/**
 * Serializable with a derived serialVersionUID, like the other model rows.
 */
public class Revenue implements Serializable {

    /**
     * The ordinal is text, so comparing two ordinals as strings puts "10" before "2".
     */
    private String Ordinal;
    private String Code;
    private String SaleDate;
    private String ClientName;
    private String Total;
    /**
     * The state is a String, so it must be compared with equals rather than ==. A null state stays
     * null.
     */
    private String State;

    public void setOrdinal(String ordinal) {
        Ordinal = ordinal;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setSaleDate(String saleDate) {
        SaleDate = saleDate;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
