package com.photolib.model

/** 与 com.ocrresult.bean.Photo 为同一个 Parcelable */
typealias Photo = com.ocrresult.bean.Photo
