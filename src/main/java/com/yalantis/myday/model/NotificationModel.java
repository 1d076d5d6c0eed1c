/*
 * Serializable reminder setting: a time of day (hour and minutes), how many days before the event
 * to fire, and an id that stays 0 until setId is called; the constructor takes hour, minutes, then
 * daysBefore.
 */
package com.yalantis.myday.model;

import java.io.Serializable;

public class NotificationModel implements Serializable{
	private int hour;
	private int daysBefore;
	private int minutes;
    private long id;

	public NotificationModel(int hour, int minutes, int daysBefore) {
		this.hour = hour;
		this.daysBefore = daysBefore;
        this.minutes = minutes;
	}

	public int getDaysBefore() {
		return daysBefore;
	}

	public int getHour() {
		return hour;
	}

    public long getID() {
        return id;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setDaysBefore(int daysBefore) {
        this.daysBefore = daysBefore;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
