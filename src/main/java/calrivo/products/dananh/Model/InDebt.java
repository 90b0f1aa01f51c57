/*
 * Receipt row of the collection statistics: code, creation date, client name and total, all
 * Strings.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

/**
 * The class has no serialVersionUID, so Java computes the id from the fields. Changing the fields
 * changes the serialized form.
 */
public class InDebt implements Serializable {

    private String Code;
    /**
     * The date is kept as text in whatever form the caller sets and is never parsed here.
     */
    private String CreateDate;
    private String ClientName;
    /**
     * The total is text, so it must be parsed before any sum. A value like "30000.0" keeps its
     * decimal part until a caller cuts it.
     */
    private String Total;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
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
}
