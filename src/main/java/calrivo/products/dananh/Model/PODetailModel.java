/*
 * Serializable order line: one picked item with its unit, price, quantity and note, all
 * Strings, sent with savePurchaseOrder.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

/**
 * Serializable with a derived serialVersionUID. Adding, removing or renaming fields changes the id
 * of serialized lines.
 */
public class PODetailModel implements Serializable {

    /**
     * The id and the code are stored separately, and neither one is checked against the other.
     */
    private String ItemId;
    private String ItemCode;
    private String ItemName;
    private String ItemUnit;
    /**
     * Price and quantity are Strings, so any arithmetic must parse them first. A non-numeric value
     * such as "" is accepted here and fails only at that parse.
     */
    private String ItemPrice;
    private String ItemQty;
    /**
     * The note may stay null when no setter runs.
     */
    private String ItemNote;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemUnit() {
        return ItemUnit;
    }

    public void setItemUnit(String itemUnit) {
        ItemUnit = itemUnit;
    }

    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
        ItemPrice = itemPrice;
    }

    public String getItemQty() {
        return ItemQty;
    }

    public void setItemQty(String itemQty) {
        ItemQty = itemQty;
    }

    public String getItemNote() {
        return ItemNote;
    }

    public void setItemNote(String itemNote) {
        ItemNote = itemNote;
    }
}
