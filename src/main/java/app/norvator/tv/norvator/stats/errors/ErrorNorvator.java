/*
 * Immutable error record holding a code, free-form data and a millisecond timestamp, made
 * Parcelable so it can travel as an Intent extra to the reporter service.
 */
package app.norvator.tv.norvator.stats.errors;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorNorvator implements Parcelable {
    public final String errorCode;
    public final String errorData;
    public final long timestamp;


    public ErrorNorvator(String errorCode, String errorData, long timestamp) {
        this.errorCode = errorCode;
        // Null data becomes an empty string, so the parcel and the JSON errordata field always
        // carry a string.
        this.errorData = errorData == null ? "" : errorData;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order (code, data, timestamp) must match the read order in parseFromParcel, or
        // fields come back swapped.
        parcel.writeString(errorCode);
        parcel.writeString(errorData);
        parcel.writeLong(timestamp);
    }

    public static final Creator<ErrorNorvator> CREATOR = new Creator<ErrorNorvator>() {

        @Override
        public ErrorNorvator[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public ErrorNorvator createFromParcel(Parcel p) {
            return parseFromParcel(p);
        }

        public ErrorNorvator[] createArray(int size){
            return new ErrorNorvator[size];
        }

        public ErrorNorvator parseFromParcel(Parcel parcel){
            return new ErrorNorvator(parcel.readString(), parcel.readString(), parcel.readLong());
        }
    };
}
