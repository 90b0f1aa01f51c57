/*
 * Serializable user record in which every field, the role and validity flags included, is kept as
 * a String. No field has a default, so anything the loader never sets stays null. Being
 * Serializable, an instance can be put whole into Intent extras or a Bundle.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

public class InfoUser implements Serializable {
    private String UID;
    private String Employees;
    private String EmpName;
    private String IsSale;
    private String IsDelivery;
    private String GroupUser;
    private String Valid;
    private String CreateDate;
    private String PWD;
    private String Note;
    private String IDSort;
    private String OldID;
    private String isAdmin;

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    /**
     * Despite the is prefix, this returns the raw String, not a boolean, so callers must compare
     * the text themselves; isDelivery, isValid and isAdmin work the same way.
     */
    public String isSale() {
        return IsSale;
    }

    public void setIsSale(String isSale) {
        IsSale = isSale;
    }

    public String isDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        IsDelivery = isDelivery;
    }

    public String getOldID() {
        return OldID;
    }

    public void setOldID(String oldID) {
        OldID = oldID;
    }

    public String getGroupUser() {
        return GroupUser;
    }

    public void setGroupUser(String groupUser) {
        GroupUser = groupUser;
    }

    public String getEmployees() {
        return Employees;
    }

    public void setEmployees(String employees) {
        Employees = employees;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String isValid() {
        return Valid;
    }

    public void setValid(String valid) {
        Valid = valid;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getIDSort() {
        return IDSort;
    }

    public void setIDSort(String IDSort) {
        this.IDSort = IDSort;
    }

    /**
     * The field and this getter share the name isAdmin; the getter returns the field's String
     * value.
     */
    public String isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}
