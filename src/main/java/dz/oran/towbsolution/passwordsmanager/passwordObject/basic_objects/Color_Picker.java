/*
 * Mutable pair of an item id and an integer colour code, set in the constructor and then read or
 * changed through plain getters and setters without checks.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects;

public class Color_Picker {
    private int Item_Id ;
    private int CodeColor ;

    public Color_Picker(int item_Id, int codeColor) {
        Item_Id = item_Id;
        CodeColor = codeColor;
    }

    public int getItem_Id() {
        return Item_Id;
    }

    public void setItem_Id(int item_Id) {
        Item_Id = item_Id;
    }

    public int getCodeColor() {
        return CodeColor;
    }

    public void setCodeColor(int codeColor) {
        CodeColor = codeColor;
    }
}
