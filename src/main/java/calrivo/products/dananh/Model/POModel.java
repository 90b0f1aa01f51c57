/*
 * Serializable order header holding employee, client, user, total, note and code as Strings that
 * default to "", plus its line items in lstItem.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class POModel implements Serializable {
    private String EmpId = "";
    private String ClientId = "";
    private String Total = "";
    private String Note = "";
    private String UserId = "";

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * Initialized to "" like the other String fields, so getCode never returns null unless
     * setCode(null) is called.
     */
    private String Code = "";

    public String getEmpId() {
        return EmpId;
    }

    public void setEmpId(String empId) {
        EmpId = empId;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Has no initializer, so it is null until setLstItem is called. The setter stores the given
     * list itself, so later edits to that list show through. Serializing a POModel also serializes
     * each PODetailModel in the list and throws NotSerializableException if that type is not
     * Serializable.
     */
    private ArrayList<PODetailModel> lstItem;

    public ArrayList<PODetailModel> getLstItem() {
        return lstItem;
    }

    public void setLstItem(ArrayList<PODetailModel> lstItem) {
        this.lstItem = lstItem;
    }
}
