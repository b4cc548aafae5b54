/*
 * Carries one set of photos between screens as a Parcelable. writeToParcel writes the seven fields
 * in constructor order, and CREATOR reads them back in that same order. Adding or moving a field
 * therefore means changing both sequences together.
 */
package com.ocrresult.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 一次拍摄/选择的图片集合：路径、类型、标题、证件类型、状态、时间、二维码内容
 */
class Photo(
    var paths: MutableList<String>?,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var state: Int = 0,
    var time: Long = 0,
    var qrContent: String? = null
) : Parcelable {

    /**
     * paths may be null. writeStringList records the null, and createStringArrayList gives null
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(state)
        dest.writeLong(time)
        dest.writeString(qrContent)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        /**
         * The reads must follow the write order exactly: paths, type, title, cardType, state,
         * time, qrContent.
         */
        override fun createFromParcel(p: Parcel) = Photo(
            p.createStringArrayList(), p.readString(), p.readString(), p.readString(), p.readInt(), p.readLong(), p.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}
