/*
 * Wraps one uri string as a Parcelable so the item can travel in intent extras. writeToParcel and
 * CREATOR must write and read the same fields in the same order, which here is just the uri, and
 * it may be null.
 */
package com.mivorio.dev736739.app823021;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player, as its broadcasts carry it.
 */
public class AudioItem implements Parcelable {

    public final String uri;

    public AudioItem(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
