/*
 * Serializable catalog item whose values are all Strings, plus a selection flag. Its natural
 * ordering sorts by ItemCode through the shared comparator.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;
import java.util.Comparator;

public class Item implements Serializable, Comparable<Item> {

    private String ItemId;
    private String ItemCode;
    private String ItemName;
    private String ItemBuy;
    private String ItemSale;
    private String ItemUnit;
    private String PositionItem;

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

    public String getItemBuy() {
        return ItemBuy;
    }

    public void setItemBuy(String itemBuy) {
        ItemBuy = itemBuy;
    }

    public String getItemSale() {
        return ItemSale;
    }

    public void setItemSale(String itemSale) {
        ItemSale = itemSale;
    }

    public String getPositionItem() {
        return PositionItem;
    }

    public void setPositionItem(String positionItem) {
        PositionItem = positionItem;
    }

    public String getItemUnit() {
        return ItemUnit;
    }

    public void setItemUnit(String itemUnit) {
        ItemUnit = itemUnit;
    }

    /**
     * Not set by any constructor, so every new Item starts unselected (false).
     */
    private boolean isSelect;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Delegating to Comparators.ItemCode gives Collections.sort(list) and an explicit sort with
     * that comparator the same order.
     */
    public int compareTo(Item another) {
        return Comparators.ItemCode.compare(this, another);
    }
    public static class Comparators {

        public static Comparator<Item> ItemCode = new Comparator<Item>() {
            @Override
            public int compare(Item i1, Item i2) {
                // String.compareTo is a case-sensitive character comparison, so "A10" sorts before
                // "A9" because '1' is less than '9'. A null ItemCode on either item throws
                // NullPointerException.
                return (i1.getItemCode()).compareTo(i2.getItemCode());
            }
        };

    }
}
