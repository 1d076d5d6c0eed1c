/*
 * Extends the event style with pixel measurements for drawing a counter: overall and image size,
 * text sizes, a bottom padding for units, the width and line limit for the name, and a divider
 * flag. The widget UI manager reads these to size its bitmaps, for example the title's width and
 * line count and the height of the units text. Cloning copies the fields one by one. Parceling
 * writes the parent's fields first and then these, and reading back follows the same order.
 */
package com.yalantis.myday.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultStyle extends EventStyle {
    private int widthPx;
    private int heightPx;

    private int imageWidthPx;
    private int imageHeightPx;

    private int textSizeUnitsPx;
    private int textSizeNamesPx;

    private int unitBottomPaddingPx;

    private int textSizeName;

    private boolean hasDivider;
    /**
     * The width the multi-line title is wrapped to; textNameLines gives its line limit.
     */
    private int textNameWidthPx;
    private int textNameLines;

    public DefaultStyle(long eventId) {
        super(eventId);
    }

    /**
     * An image is present only when both dimensions are positive; a zero or negative width or
     * height means there is none.
     */
    public boolean hasImage() {
        return imageHeightPx > 0 && imageWidthPx > 0;
    }

    /**
     * Copies the parent's fields and this class's measurements into a new instance. Text and
     * background resources are cloned when non-null and the units state is cloned, while ringtone,
     * widget key and image url are assigned directly.
     */
    @Override
    public DefaultStyle clone() {
        final DefaultStyle out = new DefaultStyle(eventId);

        out.setTextRes(this.textRes == null ? null : this.textRes.clone());
        out.setBgRes(this.bgRes == null ? null : this.bgRes.clone());
        out.setRingtone(this.ringtone);
        out.setUnitsState(this.unitsState.clone());
        out.setWidgetKey(this.widgetKey);
        out.setImageUrl(this.imageUrl);
        out.setWidthPx(this.widthPx);
        out.setHeightPx(this.heightPx);
        out.setImageWidthPx(this.imageWidthPx);
        out.setImageHeightPx(this.imageHeightPx);
        out.setTextSizeUnitsPx(this.textSizeUnitsPx);
        out.setTextSizeNamesPx(this.textSizeNamesPx);
        out.setUnitBottomPaddingPx(this.unitBottomPaddingPx);
        out.setTextSizeName(this.textSizeName);
        out.setHasDivider(this.hasDivider);
        out.setTextNameLines(textNameLines);
        out.setTextNameWidthPx(textNameWidthPx);

        return out;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public int getTextSizeUnitsPx() {
        return textSizeUnitsPx;
    }

    public void setTextSizeUnitsPx(int textSizeUnitsPx) {
        this.textSizeUnitsPx = textSizeUnitsPx;
    }

    public int getTextSizeNamesPx() {
        return textSizeNamesPx;
    }

    public void setTextSizeNamesPx(int textSizeNamesPx) {
        this.textSizeNamesPx = textSizeNamesPx;
    }

    public int getUnitBottomPaddingPx() {
        return unitBottomPaddingPx;
    }

    public void setUnitBottomPaddingPx(int unitBottomPaddingPx) {
        this.unitBottomPaddingPx = unitBottomPaddingPx;
    }

    public int getTextSizeName() {
        return textSizeName;
    }

    public void setTextSizeName(int textSizeName) {
        this.textSizeName = textSizeName;
    }

    public int getImageWidthPx() {
        return imageWidthPx;
    }

    public void setImageWidthPx(int imageWidthPx) {
        this.imageWidthPx = imageWidthPx;
    }

    public int getImageHeightPx() {
        return imageHeightPx;
    }

    public void setImageHeightPx(int imageHeightPx) {
        this.imageHeightPx = imageHeightPx;
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public int getTextNameWidthPx() {
        return textNameWidthPx;
    }

    public void setTextNameWidthPx(int textNameWidthPx) {
        this.textNameWidthPx = textNameWidthPx;
    }

    public int getTextNameLines() {
        return textNameLines;
    }

    public void setTextNameLines(int textNameLines) {
        this.textNameLines = textNameLines;
    }

    public DefaultStyle(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, so readFromParcel must call super before reading these. The
        // divider flag travels as 1 or 0, and textNameLines comes before textNameWidthPx. A new
        // field must be added at the same position in both methods.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widthPx);
        dest.writeInt(this.heightPx);
        dest.writeInt(this.imageWidthPx);
        dest.writeInt(this.imageHeightPx);
        dest.writeInt(this.textSizeUnitsPx);
        dest.writeInt(this.textSizeNamesPx);
        dest.writeInt(this.unitBottomPaddingPx);
        dest.writeInt(this.textSizeName);
        dest.writeInt(this.hasDivider ? 1 : 0);
        dest.writeInt(this.textNameLines);
        dest.writeInt(this.textNameWidthPx);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        this.widthPx = in.readInt();
        this.heightPx = in.readInt();
        this.imageWidthPx = in.readInt();
        this.imageHeightPx = in.readInt();
        this.textSizeUnitsPx = in.readInt();
        this.textSizeNamesPx = in.readInt();
        this.unitBottomPaddingPx = in.readInt();
        this.textSizeName = in.readInt();
        // Any value other than 1 reads as false.
        this.hasDivider = in.readInt() == 1;
        this.textNameLines = in.readInt();
        this.textNameWidthPx = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DefaultStyle createFromParcel(Parcel in) {
            return new DefaultStyle(in);
        }

        @Override
        public DefaultStyle[] newArray(int size) {
            return new DefaultStyle[size];
        }
    };
}
