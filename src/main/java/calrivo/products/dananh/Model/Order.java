/*
 * Order as the delivery and collection lists show it: id, code, creation date and total (what
 * is still owed in the collection list), all Strings.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

public class Order implements Serializable {

    private String ID;
    private String Code;
    private String CreateDate;
    private String Total;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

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

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
