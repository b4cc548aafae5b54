package com.wardrobe.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

/** A wardrobe section title (isHeader) or one clothing entry under it. */
data class SectionItem(val name: String, override val isHeader: Boolean = false) : SectionEntity
