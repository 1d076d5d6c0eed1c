/*
 * Holds a style resource as either a resolved color value or a drawable resource id, where zero in
 * a field means that kind is not set. Instances come from the nested Builder, built either from
 * explicit values or by resolving a resource id. They can be cloned, compared by value and sent
 * through a Parcel.
 */
package com.yalantis.myday.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import com.yalantis.myday.utils.Logit;

public class ColorViewResource implements Parcelable {
    private int drawable;
    private int color;

    private ColorViewResource() {
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * A color of 0, which is fully transparent black, counts as unset here.
     */
    public boolean isColor() {
        return color != 0;
    }

    public boolean isDrawable() {
        return drawable != 0;
    }

    @Override
    public ColorViewResource clone() {
        final ColorViewResource out = new ColorViewResource();
        out.setColor(color);
        out.setDrawable(drawable);
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorViewResource that = (ColorViewResource) o;

        if (color != that.color) return false;
        return drawable == that.drawable;

    }

    @Override
    public int hashCode() {
        int result = color;
        result = 31 * result + drawable;
        return result;
    }

    public static class Builder {
        private ColorViewResource resource = new ColorViewResource();

        public Builder setColor(int color) {
            resource.setColor(color);
            return this;
        }

        public Builder setDrawable(int drawable) {
            resource.setDrawable(drawable);
            return this;
        }

        /**
         * Resolves resId. A color value stores its ARGB data as the color, a reference stores
         * resId itself as the drawable, and any other type leaves the resource unchanged. A
         * missing resource is logged and the builder is returned as it was.
         */
        public Builder parse(Context context, int resId) {
            TypedValue typedValue = new TypedValue();
            try {
                context.getResources().getValue(resId, typedValue, true);
            } catch (Resources.NotFoundException e) {
                Logit.e(getClass(), e);
                return this;
            }
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                resource.setColor(typedValue.data);
            } else if (typedValue.type == TypedValue.TYPE_REFERENCE) {
                resource.setDrawable(resId);
            }
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setter calls after build still change
         * the built object.
         */
        public ColorViewResource build() {
            return resource;
        }
    }

    public ColorViewResource(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(final Parcel in) {
        this.color = in.readInt();
        this.drawable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Color is written before drawable, the order readFromParcel expects.
        dest.writeInt(this.color);
        dest.writeInt(this.drawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ColorViewResource createFromParcel(Parcel in) {
            return new ColorViewResource(in);
        }

        @Override
        public ColorViewResource[] newArray(int size) {
            return new ColorViewResource[size];
        }
    };
}
