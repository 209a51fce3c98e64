/*
 * Carries what an image preview needs (title, picture source, sender meta and option flags) and
 * moves it between Android components as a Parcelable. The Builder is the usual way in: it starts
 * with default options, requires a picture and fills in an empty Meta when none is set. Each
 * nested type writes its fields to a Parcel and reads them back in its protected Parcel
 * constructor in the same order. The outer class nests the three parts through writeParcelable.
 */
package com.m800.uikit.widget.previewimage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Date;

public class M800PreviewImageInfo implements Parcelable {

    public static final Parcelable.Creator<M800PreviewImageInfo> CREATOR = new Parcelable.Creator<M800PreviewImageInfo>() {
        @Override
        public M800PreviewImageInfo createFromParcel(Parcel source) {
            return new M800PreviewImageInfo(source);
        }

        @Override
        public M800PreviewImageInfo[] newArray(int size) {
            return new M800PreviewImageInfo[size];
        }
    };

    private String title;

    private Picture picture;

    private Meta meta;

    private Options options;

    public M800PreviewImageInfo(@NonNull String title, @NonNull Picture picture, @NonNull Meta meta, @NonNull Options options) {
        this.title = title;
        this.picture = picture;
        this.meta = meta;
        this.options = options;
    }

    public Meta getMeta() {
        return meta;
    }

    public Options getOptions() {
        return options;
    }

    public Picture getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor below must mirror this order (title, picture, meta, options);
     * reordering either side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.options, flags);
    }

    /**
     * Each nested read passes that class's own loader so the Parcel can find the matching CREATOR.
     */
    protected M800PreviewImageInfo(Parcel in) {
        this.title = in.readString();
        this.picture = in.readParcelable(Picture.class.getClassLoader());
        this.meta = in.readParcelable(Meta.class.getClassLoader());
        this.options = in.readParcelable(Options.class.getClassLoader());
    }

    /**
     * Single use: build hands out the held instance and drops its reference, so a second build
     * throws "built already".
     */
    public static class Builder {

        private M800PreviewImageInfo info;

        public Builder() {
            // Starts with null parts, bypassing the @NonNull constructor contract, and with a
            // default Options whose two flags stay false until the setters change them.
            info = new M800PreviewImageInfo(null, null, null, null);
            info.options = new Options();
        }

        public M800PreviewImageInfo build() {
            if (info == null) {
                throw new IllegalStateException("built already");
            }

            if (info.picture == null) {
                throw new IllegalStateException("missing picture");
            }

            // A missing meta becomes Meta(null, null), which stores timestamp 0 and no jid, so
            // getMeta on a built instance never returns null.
            if (info.meta == null) {
                info.meta = new Meta(null, null);
            }

            M800PreviewImageInfo localInfo = info;
            info = null;
            return localInfo;
        }

        public Builder setEditable(boolean editable) {
            info.options.editable = editable;
            return this;
        }

        public Builder setMeta(Date date, String jid) {
            info.meta = new Meta(date, jid);
            return this;
        }

        /**
         * Each setPicture overload replaces the previous picture, so only the last one called
         * counts.
         */
        public Builder setPicture(String path) {
            info.picture = new Picture(path);
            return this;
        }

        public Builder setPicture(File file) {
            info.picture = new Picture(file);
            return this;
        }

        public Builder setPicture(Uri uri) {
            info.picture = new Picture(uri);
            return this;
        }

        public Builder setPicture(Bitmap bitmap) {
            info.picture = new Picture(bitmap);
            return this;
        }

        public Builder setSendable(boolean enabled) {
            info.options.sendEnabled = enabled;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }
    }

    /**
     * Two display flags, editable and sendEnabled; the private no-argument constructor leaves both
     * false for the Builder.
     */
    public static class Options implements Parcelable {

        public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel source) {
                return new Options(source);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };

        private boolean editable;

        private boolean sendEnabled;

        private Options() {
        }

        public Options(boolean editable, boolean sendEnabled) {
            this.editable = editable;
            this.sendEnabled = sendEnabled;
        }

        public boolean isEditable() {
            return editable;
        }

        public boolean isSendEnabled() {
            return sendEnabled;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean travels as one byte, 1 for true and 0 for false; reading treats any
            // nonzero byte as true.
            dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
            dest.writeByte(this.sendEnabled ? (byte) 1 : (byte) 0);
        }

        protected Options(Parcel in) {
            this.editable = in.readByte() != 0;
            this.sendEnabled = in.readByte() != 0;
        }
    }

    public static class Meta implements Parcelable {

        public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
            @Override
            public Meta createFromParcel(Parcel source) {
                return new Meta(source);
            }

            @Override
            public Meta[] newArray(int size) {
                return new Meta[size];
            }
        };

        /**
         * Milliseconds from Date.getTime, or 0 when the date was null.
         */
        private long timestamp;

        private String jid;

        public Meta(Date date, String jid) {
            this.timestamp = date == null ? 0 : date.getTime();
            this.jid = jid;
        }

        /**
         * Builds a fresh Date on each call; for a Meta made with a null date it returns Date(0),
         * the epoch, rather than null.
         */
        public Date getDate() {
            return new Date(timestamp);
        }

        public String getJid() {
            return jid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.timestamp);
            dest.writeString(this.jid);
        }

        protected Meta(Parcel in) {
            this.timestamp = in.readLong();
            this.jid = in.readString();
        }

    }

    /**
     * Each public constructor sets exactly one of the four source fields and leaves the others
     * null.
     */
    public static class Picture implements Parcelable {

        public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel source) {
                return new Picture(source);
            }

            @Override
            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };

        private Uri uri;

        private Bitmap bitmap;

        private File file;

        private String path;

        public Picture(@NonNull Uri uri) {
            this.uri = uri;
        }

        public Picture(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Picture(@NonNull File file) {
            this.file = file;
        }

        public Picture(String path) {
            this.path = path;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public File getFile() {
            return file;
        }

        /**
         * Returns the first source that is set, checked in the order bitmap, uri, file, path. A
         * Picture made from a File yields that File, and one with nothing set yields null, so
         * callers must handle all four types.
         */
        public Object getImagePath() {

            if (bitmap != null) {
                return bitmap;
            }

            if (uri != null) {
                return uri;
            }

            if (file != null) {
                return file;
            }

            if (path != null) {
                return path;
            }

            return null;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Every field is written, null or not, so the reader consumes a fixed sequence. The File
         * goes as its path string, and a null string stands for no file.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.uri, flags);
            dest.writeParcelable(this.bitmap, flags);

            if (this.file != null) {
                dest.writeString(this.file.getPath());
            } else {
                dest.writeString(null);
            }

            dest.writeString(this.path);
        }

        protected Picture(Parcel in) {
            this.uri = in.readParcelable(Uri.class.getClassLoader());
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());

            // A non-null string becomes a File again; null leaves file unset, matching the null
            // written for an absent file.
            String filePath = in.readString();

            if (filePath != null) {
                this.file = new File(filePath);
            }

            this.path = in.readString();
        }
    }

}
