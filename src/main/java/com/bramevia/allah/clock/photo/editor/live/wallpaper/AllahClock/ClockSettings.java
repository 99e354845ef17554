package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

/**
 * The countdown target of the photo clock wallpaper, set by AllahClockSettings and read by
 * AllahClockService when it becomes visible. Months count from 0, as in Calendar.
 */
public enum ClockSettings {
    INSTANCE;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Sets the time of day; the countdown ends on the whole minute.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        this.second = 0;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
