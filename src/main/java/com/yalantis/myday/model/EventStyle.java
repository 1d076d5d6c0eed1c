/*
 * Holds the display and alert settings of one event: text and background color resources, which
 * time units are visible, a ringtone, a widget key and an image URL, tagged with the event's id.
 * It can be copied with clone and sent through a Parcel, where writeToParcel and readFromParcel
 * must keep the same field order.
 */
package com.yalantis.myday.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventStyle implements Parcelable {

    protected ColorViewResource textRes;
    protected ColorViewResource bgRes;
    protected UnitsState unitsState;
    protected Ringtone ringtone;
    protected String widgetKey;
    protected long eventId;
    protected String imageUrl;

    /**
     * Starts with a fresh UnitsState whose six flags are all false and whose settings mode is off.
     */
    public EventStyle(long eventId) {
        unitsState = new UnitsState();
        this.eventId = eventId;
    }

    /**
     * Color resources and units state are copied through their own clone methods, while the
     * ringtone reference is shared; unitsState must be non-null here.
     */
    public EventStyle clone() {
        EventStyle clone = new EventStyle(eventId);
        clone.setTextRes(textRes == null ? null : textRes.clone());
        clone.setBgRes(bgRes == null ? null : bgRes.clone());
        clone.setRingtone(ringtone);
        clone.setUnitsState(unitsState.clone());
        clone.setWidgetKey(widgetKey);
        clone.setImageUrl(imageUrl);
        return clone;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    public long getEventId() {
        return eventId;
    }

    public UnitsState getUnitsState() {
        return unitsState;
    }

    public void setUnitsState(UnitsState unitsState) {
        this.unitsState = unitsState;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    public ColorViewResource getTextRes() {
        return textRes;
    }

    public void setTextRes(ColorViewResource textRes) {
        this.textRes = textRes;
    }

    public ColorViewResource getBgRes() {
        return bgRes;
    }

    public void setBgRes(ColorViewResource bgRes) {
        this.bgRes = bgRes;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Every field, including unitsState, comes only from the parcel.
     */
    public EventStyle(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        public EventStyle createFromParcel(Parcel source) {
            return new EventStyle(source);
        }

        public EventStyle[] newArray(int size) {
            return new EventStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // eventId goes first; readFromParcel reads the fields back in this exact sequence.
        dest.writeLong(eventId);
        dest.writeParcelable(textRes, flags);
        dest.writeParcelable(bgRes, flags);
        dest.writeParcelable(unitsState, flags);
        dest.writeParcelable(ringtone, flags);
        dest.writeString(widgetKey);
        dest.writeString(imageUrl);
    }

    /**
     * Any change to the field order must be mirrored in writeToParcel, or the fields will be read
     * into the wrong places.
     */
    public void readFromParcel(Parcel in) {
        eventId = in.readLong();
        textRes = in.readParcelable(ColorViewResource.class.getClassLoader());
        bgRes = in.readParcelable(ColorViewResource.class.getClassLoader());
        unitsState = in.readParcelable(UnitsState.class.getClassLoader());
        ringtone = in.readParcelable(Ringtone.class.getClassLoader());
        widgetKey = in.readString();
        imageUrl = in.readString();
    }
}
