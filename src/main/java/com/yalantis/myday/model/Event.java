/*
 * Holds one countdown event: its text, date, image and color fields plus an EventStyle created
 * with it. It is parcelled so it can travel between screens, and it sorts by date. setId keeps the
 * style's event id in step, but setStyle takes the style as it is given. Reading a parcel must
 * follow the exact write order in writeToParcel, field by field, ending with the style.
 */
package com.yalantis.myday.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.utils.EventNameConverter;

import org.joda.time.DateTime;

/**
 * A saved countdown or a server card. The style always exists and carries the same id as the
 * event, so its row is matched on _id. Natural order is by date, events without a date last.
 */
public class Event implements Parcelable, Comparable<Event> {

    private long id;
    private String name;
    private String date;
    private String category;
    private String special;
    private int margin;
    private String imageBigPath;
    private String imageSmallPath;
    private int color;
    private int repeat;
    private long createDate;
    /**
     * Starts as UNKNOWN, so an event that was never typed still parcels, because writeToParcel
     * calls type.name().
     */
    private EventType type = EventType.UNKNOWN;
    private String contactId;
    private String ticketsUrl;
    private String gaLabelTickets;
    private String objectId;
    private String gaLabel0;
    private String gaLabel1;
    private String gaLabel2;
    private EventStyle style;

    /**
     * An unsaved event uses id 0, and its style gets id 0 too.
     */
    public Event() {
        this(0L);
    }

    public Event(long id) {
        this.id = id;
        style = new EventStyle(id);
    }

    public long getId() {
        return id;
    }

    /**
     * The style's event id is changed along with the event's, so both keep the same key.
     */
    public void setId(long id) {
        this.id = id;
        style.setEventId(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutputName(Context context) {
        return EventNameConverter.nameToOutput(this, context);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public String getImageBigPath() {
        return imageBigPath;
    }

    public void setImageBigPath(String imageBigPath) {
        this.imageBigPath = imageBigPath;
    }

    public String getImageSmallPath() {
        return imageSmallPath;
    }

    public void setImageSmallPath(String imageSmallPath) {
        this.imageSmallPath = imageSmallPath;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getTicketsUrl() {
        return ticketsUrl;
    }

    public void setTicketsUrl(String ticketsUrl) {
        this.ticketsUrl = ticketsUrl;
    }

    public String getGaLabelTickets() {
        return gaLabelTickets;
    }

    public void setGaLabelTickets(String gaLabelTickets) {
        this.gaLabelTickets = gaLabelTickets;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getGaLabel0() {
        return gaLabel0;
    }

    public void setGaLabel0(String gaLabel0) {
        this.gaLabel0 = gaLabel0;
    }

    public String getGaLabel1() {
        return gaLabel1;
    }

    public void setGaLabel1(String gaLabel1) {
        this.gaLabel1 = gaLabel1;
    }

    public String getGaLabel2() {
        return gaLabel2;
    }

    public void setGaLabel2(String gaLabel2) {
        this.gaLabel2 = gaLabel2;
    }

    public EventStyle getStyle() {
        return style;
    }

    /**
     * The new style's event id is not changed here; the caller must make it match getId().
     */
    public void setStyle(EventStyle style) {
        this.style = style;
    }

    /**
     * Any event without a date sorts after any dated one: this null and another dated gives 1,
     * this dated and another null gives -1, both null gives 0. When both have dates, Joda parses
     * each string as ISO time, and a string it cannot parse throws IllegalArgumentException.
     */
    @Override
    public int compareTo(Event another) {
        if (date == null || another.date == null) {
            return date == null ? (another.date == null ? 0 : 1) : -1;
        }
        return new DateTime(date).compareTo(new DateTime(another.date));
    }

    /**
     * Reads fields in the same order and with the same types as writeToParcel writes them. Adding
     * or moving a field in one place without the other corrupts every field after it.
     */
    protected Event(Parcel in) {
        id = in.readLong();
        name = in.readString();
        date = in.readString();
        category = in.readString();
        special = in.readString();
        margin = in.readInt();
        imageBigPath = in.readString();
        imageSmallPath = in.readString();
        color = in.readInt();
        repeat = in.readInt();
        createDate = in.readLong();
        // The type is stored by enum name, so renaming an EventType constant makes older parcels
        // throw here.
        type = EventType.valueOf(in.readString());
        contactId = in.readString();
        ticketsUrl = in.readString();
        gaLabelTickets = in.readString();
        objectId = in.readString();
        gaLabel0 = in.readString();
        gaLabel1 = in.readString();
        gaLabel2 = in.readString();
        style = in.readParcelable(EventStyle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(category);
        dest.writeString(special);
        dest.writeInt(margin);
        dest.writeString(imageBigPath);
        dest.writeString(imageSmallPath);
        dest.writeInt(color);
        dest.writeInt(repeat);
        dest.writeLong(createDate);
        // The type must not be null here, or name() throws.
        dest.writeString(type.name());
        dest.writeString(contactId);
        dest.writeString(ticketsUrl);
        dest.writeString(gaLabelTickets);
        dest.writeString(objectId);
        dest.writeString(gaLabel0);
        dest.writeString(gaLabel1);
        dest.writeString(gaLabel2);
        // The style is written last and read back last with EventStyle's class loader.
        dest.writeParcelable(style, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
