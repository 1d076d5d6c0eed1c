/*
 * A sound picked from the app's raw resources. Equality and hashing use only the resource id, so a
 * playing copy and an idle copy of the same sound are equal. A parcel carries only the id, so a
 * copy read from a parcel always starts not playing.
 */
package com.yalantis.myday.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bundled sound, identified by its raw resource id. The playing flag is screen state only and
 * is not parcelled.
 */
public class Ringtone implements Parcelable {

    private final int resId;
    private boolean playing;

    public Ringtone(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object o) {
        // The playing flag is left out on purpose, so list lookups and contains find a sound
        // whatever its play state.
        return o instanceof Ringtone && ((Ringtone) o).resId == resId;
    }

    @Override
    public int hashCode() {
        // The resource id is used as the hash, which matches equals.
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
    }

    public static final Creator<Ringtone> CREATOR = new Creator<Ringtone>() {
        public Ringtone createFromParcel(Parcel source) {
            return new Ringtone(source.readInt());
        }

        public Ringtone[] newArray(int size) {
            return new Ringtone[size];
        }
    };
}
