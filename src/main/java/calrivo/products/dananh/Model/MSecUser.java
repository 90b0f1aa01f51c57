/*
 * Plain user holder whose sale, delivery and admin flags are real booleans, unlike InfoUser, which
 * keeps them as Strings. It is not Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package calrivo.products.dananh.Model;

public class MSecUser {

    private String UID;
    private String EmpName;
    /**
     * The boolean flags default to false, so a user built without setters has none of these roles.
     */
    private boolean IsSale;
    private boolean IsDelivery;
    private boolean isAdmin;
    private String GroupUser;
    private String PWD;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public boolean isSale() {
        return IsSale;
    }

    public void setIsSale(boolean isSale) {
        IsSale = isSale;
    }

    public boolean isDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(boolean isDelivery) {
        IsDelivery = isDelivery;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getGroupUser() {
        return GroupUser;
    }

    public void setGroupUser(String groupUser) {
        GroupUser = groupUser;
    }
}
