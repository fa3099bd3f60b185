/*
 * Describes one video: an ID, a display name, up to three source addresses by quality, and flags
 * for decoding, payment and m3u8. The public constructor sets only the normal source; the high and
 * super sources start empty until their setters are called. getSourceURI and getSourceString pick
 * the address matching an ICore.QUALITY. The object can pass through a Parcel, where the Parcel
 * constructor reads fields in the same order writeToParcel writes them. Equality and hashing
 * depend only on name and ID.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;

/**
 * Playable Object
 */
public final class PlayableObject implements Parcelable {
    private String name;
    /**
     * Unset sources default to "" so a missing quality resolves to Uri.EMPTY or null; the
     * constructor may still store a null here, which TextUtils.isEmpty also treats as empty.
     */
    private String normalSource = "";
    private String highSource = "";
    private String superSource = "";
    private boolean needDecode;
    private boolean needPay;
    private boolean isM3U8;
    private String ID;

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<PlayableObject> CREATOR = new Creator<PlayableObject>() {
        @Override
        public PlayableObject createFromParcel(Parcel in) {
            return new PlayableObject(in);
        }

        @Override
        public PlayableObject[] newArray(int size) {
            return new PlayableObject[size];
        }
    };

    private PlayableObject(Parcel in) {
        name = in.readString();
        normalSource = in.readString();
        highSource = in.readString();
        superSource = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        needDecode = in.readInt() == 1;
        needPay = in.readInt() == 1;
        isM3U8 = in.readInt() == 1;
        ID = in.readString();
    }

    /**
     * 初始化一个 播放对象
     */
    public PlayableObject(String ID,
                          String videoName,
                          String normalSource,
                          boolean isDecode,
                          boolean isPay,
                          boolean isUseM3U8
    ) {
        this.ID = ID;
        this.name = videoName;
        this.normalSource = normalSource;
        this.needDecode = isDecode;
        this.needPay = isPay;
        this.isM3U8 = isUseM3U8;
    }

    /*
     * getter methods
     */
    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    /**
     * 设置 普清 播放源地址
     */
    @SuppressWarnings("unused")
    public void setNormalSource(String normalSource) {
        this.normalSource = normalSource;
    }

    /**
     * 设置 高清 播放源地址
     */
    @SuppressWarnings("unused")
    public void setHighSource(String highSource) {
        this.highSource = highSource;
    }

    /**
     * 设置 超清 播放源地址
     */
    @SuppressWarnings("unused")
    public void setSuperSource(String superSource) {
        this.superSource = superSource;
    }

    /**
     * 请求播放 Uri
     *
     * @param quality   指定播放的 清晰度 视频流
     * @return 返回播放源的 Uri 对象
     */
    @Nullable
    public Uri getSourceURI(ICore.QUALITY quality) {
        String targetSource;

        //根据清晰度参数获取对应播放源地址
        switch (quality) {
            case 普清:
                targetSource = normalSource;
                break;

            case 高清:
                targetSource = highSource;
                break;

            case 超清:
                targetSource = superSource;
                break;

            //默认就是普清
            default:
                targetSource = normalSource;
                break;
        }

        // An empty address gives Uri.EMPTY, not null; for example, asking for 高清 before
        // setHighSource yields Uri.EMPTY.
        return TextUtils.isEmpty(targetSource) ? Uri.EMPTY : Uri.parse(targetSource);
    }

    /**
     * 请求播放 String
     *
     * @param quality   指定播放的 清晰度 视频流
     * @return 返回播放源的 String 对象
     */
    @Nullable
    public String getSourceString(ICore.QUALITY quality) {
        String targetSource;

        //根据清晰度参数获取对应播放源地址
        switch (quality) {
            case 普清:
                targetSource = normalSource;
                break;

            case 高清:
                targetSource = highSource;
                break;

            case 超清:
                targetSource = superSource;
                break;

            //默认就是普清
            default:
                targetSource = normalSource;
                break;
        }

        //如果播放源地址为空，则认为不需要播放，返回 null
        return TextUtils.isEmpty(targetSource) ? null : targetSource;
    }

    /**
     * @return true if need to pay
     */
    public boolean isNeedPay() {
        return needPay;
    }

    /**
     * @return true if this need decode
     */
    public boolean isNeedDecode() {
        return needDecode;
    }

    /**
     * @return true if this video source is m3u8
     */
    public boolean isM3U8() {
        return isM3U8;
    }

    @Override
    public int hashCode() {
        // Needs non-null name and ID. Equal objects share both fields, so their hashes agree;
        // unequal ones can share a sum, which equals then separates.
        return name.hashCode() + ID.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both name and ID match, so two videos whose hashes sum alike stay apart.
        return obj instanceof PlayableObject && name.equals(((PlayableObject) obj).name) && ID.equals(((PlayableObject) obj).ID);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and ints, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor, or fields land in
        // the wrong members.
        parcel.writeString(name);
        parcel.writeString(normalSource);
        parcel.writeString(highSource);
        parcel.writeString(superSource);
        parcel.writeInt(needDecode?1:0);
        parcel.writeInt(needPay?1:0);
        parcel.writeInt(isM3U8?1:0);
        parcel.writeString(ID);
    }

}
