/*
 * Mutable data for one drawer-menu row: an icon resource id and a label string, read by
 * MenuViewHolder.bind when a row is bound.
 */
package com.bririlin.mix.main.model;

public class MenuEntry {

    private int iconRes;
    private String label;

    public MenuEntry(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
