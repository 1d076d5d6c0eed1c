/*
 * Describes one background with an id, a large image, a preview image and a category, exposed only
 * through getters and passed between Android components as a Parcelable. Writing to and reading
 * from a Parcel use the same field order, and the two methods must stay in step.
 */
package com.yalantis.myday.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Background implements Parcelable {

    private long id;
    private String previewImage;
    private String bigImage;
    private String category;

    /**
     * The big image comes before the preview image in the argument order.
     */
    public Background(final long id, final String bigImage, final String previewImage, final String category) {
        this.id = id;
        this.bigImage = bigImage;
        this.previewImage = previewImage;
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getCategory() {
        return category;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public Background(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(final Parcel in) {
        this.id = in.readLong();
        this.bigImage = in.readString();
        this.previewImage = in.readString();
        this.category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, big image, preview image, category; readFromParcel reads in exactly this
        // order, so a new field must go in the same position in both methods.
        dest.writeLong(this.id);
        dest.writeString(this.bigImage);
        dest.writeString(this.previewImage);
        dest.writeString(this.category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };
}
