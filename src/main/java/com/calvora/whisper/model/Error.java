/*
 * Holds one crash record (row id, summary, details, uploaded flag and time in milliseconds) and
 * can be written to a Parcel. writeToParcel and the private Parcel constructor handle the fields
 * in the same order, and the two must stay matched. hashCode depends only on the summary.
 */
package com.calvora.whisper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Error implements Parcelable {

    public long id;
    public String summary;
    public String details;
    public int uploaded;
    public long time;

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(summary);
        dest.writeString(details);
        dest.writeInt(uploaded);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Package-private, so code outside the model package creates records through ErrorLog.
     */
    Error() {
    }

    private Error(Parcel in) {
        id = in.readLong();
        summary = in.readString();
        details = in.readString();
        uploaded = in.readInt();
        time = in.readLong();
    }

    @Override
    public int hashCode() {
        // Equal summaries give equal hashes, for example two crashes with the same message and top
        // frame. Without a summary it falls back to the identity hash.
        return summary == null ? super.hashCode() : summary.hashCode();
    }
}
