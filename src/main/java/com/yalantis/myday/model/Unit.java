/*
 * One choice on the units settings screen: the unit, its display label, and whether it is checked.
 * Only the checked state can change after construction.
 */
package com.yalantis.myday.model;

import com.yalantis.myday.model.enums.Units;

/**
 * One row of the units settings list.
 */
public class Unit {

    private final Units units;
    private final String label;
    private boolean checked;

    public Unit(Units units, String label, boolean checked) {
        this.units = units;
        this.label = label;
        this.checked = checked;
    }

    public Units getUnits() {
        return units;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
