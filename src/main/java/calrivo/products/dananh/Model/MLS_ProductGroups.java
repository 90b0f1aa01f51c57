/*
 * Serializable product group record of six String fields that stay null until set. It can travel
 * in Intent extras or a Bundle.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

public class MLS_ProductGroups implements Serializable {

    private String s_ID;
    private String s_Name;
    private String s_ProductGroup_ID;
    private String s_Note;
    private String s_BranchID;
    private String i_Ordinal;

    public String getS_ID() {
        return s_ID;
    }

    public void setS_ID(String s_ID) {
        this.s_ID = s_ID;
    }
    public String getS_ProductGroup_ID() {
        return s_ProductGroup_ID;
    }

    public void setS_ProductGroup_ID(String s_ProductGroup_ID) {
        this.s_ProductGroup_ID = s_ProductGroup_ID;
    }

    public String getS_Name() {
        return s_Name;
    }

    public void setS_Name(String s_Name) {
        this.s_Name = s_Name;
    }

    public String getS_Note() {
        return s_Note;
    }

    public void setS_Note(String s_Note) {
        this.s_Note = s_Note;
    }

    public String getS_BranchID() {
        return s_BranchID;
    }

    public void setS_BranchID(String s_BranchID) {
        this.s_BranchID = s_BranchID;
    }

    /**
     * i_Ordinal is held as a String, so comparing it as text puts "10" before "9"; numeric use
     * needs parsing first.
     */
    public String getI_Ordinal() {
        return i_Ordinal;
    }

    public void setI_Ordinal(String i_Ordinal) {
        this.i_Ordinal = i_Ordinal;
    }
}
