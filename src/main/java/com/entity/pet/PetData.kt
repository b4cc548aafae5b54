package com.entity.pet

/** 宠物条目：列表显示 name、pic，详情页显示其余字段 */
class PetData(
    val name: String = "", val pic: String? = null, val englishName: String? = null, val type: Int = 0,
    val price: String? = null, val lifetime: String? = null, val character: String? = null, val description: String? = null
)
