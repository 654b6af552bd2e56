/*
 * Wraps one JSON string so it can travel in a Bundle as a Parcelable. writeToParcel writes the
 * single string, CREATOR reads it back in the same order, and toString returns the text unchanged.
 */
package com.jalmebex.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fetched feeds as JSON text, carried in a Bundle under "feeds".
 */
public class Feeds implements Parcelable {

    /**
     * May be null; Parcel.writeString and readString carry a null through unchanged.
     */
    private String feeds;

    public Feeds(String feeds) {
        this.feeds = feeds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeds);
    }

    public static final Creator<Feeds> CREATOR = new Creator<Feeds>() {
        @Override
        public Feeds createFromParcel(Parcel in) {
            return new Feeds(in.readString());
        }

        @Override
        public Feeds[] newArray(int size) {
            return new Feeds[size];
        }
    };

    @Override
    public String toString() {
        return feeds;
    }
}
