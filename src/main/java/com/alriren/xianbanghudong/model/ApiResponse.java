/*
 * Holds a response's status, message and typed data, and can be passed between Android components
 * as a Parcelable. Only status and message are written to and read from the Parcel, in the same
 * order on both sides, so data comes back null after unparcelling.
 */
package com.alriren.xianbanghudong.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiResponse<T> implements Parcelable {

    private String status;

    private String message;

    private T data;

    protected ApiResponse(Parcel in) {
        status = in.readString();
        message = in.readString();
    }

    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }

        @Override
        public ApiResponse createFromParcel(Parcel source) {
            return new ApiResponse(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(message);
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
