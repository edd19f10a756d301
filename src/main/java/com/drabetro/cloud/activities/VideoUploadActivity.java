package com.drabetro.cloud.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video recorder or picker of a report (extra "isRecord"; up to "videoCount" videos); this
 * version opens it and shows nothing more.
 */
public class VideoUploadActivity extends Activity {

    /**
     * A chosen video: its file path and thumbnail.
     */
    public static class VideoEntity implements Parcelable {
        private String path;
        private Bitmap thumbnail;

        public VideoEntity(String path, Bitmap thumbnail) {
            this.path = path;
            this.thumbnail = thumbnail;
        }

        protected VideoEntity(Parcel in) {
            path = in.readString();
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        }

        public String getPath() {
            return path;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeParcelable(thumbnail, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel in) {
                return new VideoEntity(in);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }
}
