/*
 * Wraps one accept flag, fixed at construction since there is no setter, and parcels it as a
 * single byte.
 */
package com.branoro.air.ui.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备分享申请的答复：设备主人是否同意了分享申请
 */
public class ShareApplyResponse implements Parcelable {

    private boolean accept;

    public ShareApplyResponse(boolean accept) {
        this.accept = accept;
    }

    protected ShareApplyResponse(Parcel in) {
        // Any nonzero byte reads as true, matching writeToParcel's 1 for accept and 0 for refuse.
        accept = in.readByte() != 0;
    }

    public static final Creator<ShareApplyResponse> CREATOR = new Creator<ShareApplyResponse>() {
        @Override
        public ShareApplyResponse createFromParcel(Parcel in) {
            return new ShareApplyResponse(in);
        }

        @Override
        public ShareApplyResponse[] newArray(int size) {
            return new ShareApplyResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (accept ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAccept() {
        return accept;
    }
}
