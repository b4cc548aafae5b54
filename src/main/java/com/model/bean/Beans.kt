/*
 * Holds plain request and response objects for the config, feedback, pet, token, translation and
 * fortune calls. Every constructor parameter has a default, so Kotlin also generates a no-argument
 * constructor for each class. Absent fields read as zero, null or empty. The status fields default
 * to -1, so a response with no status reads as a failure.
 */
package com.model.bean

import com.domain.model.LoginData
import com.entity.pet.PetData

/**
 * These are aliases only: TouristData is the same type as LoginData and PetResponse is the same as
 * PetListResponse, so values pass between the names without conversion.
 */
typealias TouristData = LoginData
typealias PetResponse = PetListResponse

/** 协议配置：protocolType 1 隐私 2 用户 7 SDK 清单 8 信息收集清单 */
class ConfigItem(val protocolType: Int = 0, val protocolUrl: String? = null)

/**
 * appSource defaults to one fixed channel string, and a null configKey leaves the key unset.
 */
class ConfigListRequest(val appSource: String = "dyfyq", val configKey: String? = null)

class ConfigListData(val list: List<ConfigItem>? = null)

/**
 * feedbackType starts at 1, and every other field starts null until the caller fills it in before
 * submit.
 */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}

/** 宠物接口返回：status 0 为成功 */
class PetListResponse(val status: Int = -1, val msg: String? = null, val result: PetPage? = null)

/**
 * The paging defaults are page 1, pagesize 10, total 0 and an empty list, so a page with missing
 * fields reads as an empty first page.
 */
class PetPage(val page: Int = 1, val pagesize: Int = 10, val total: Int = 0, val list: List<PetData> = emptyList())

/**
 * The snake_case names match the token reply's keys. When access_token is null and error is set,
 * the token call failed, and TranslationResultActivity reads it that way.
 */
class TokenResponse(
    val access_token: String? = null, val expires_in: Long = 0,
    val error: String? = null, val error_description: String? = null
)

/** 图片翻译结果：sumSrc 原文，sumDst 译文，content 逐段 */
class TranslateData(
    val from: String? = null, val to: String? = null, val sumSrc: String? = null, val sumDst: String? = null,
    val content: List<Section> = emptyList()
) {
    class Section(val src: String? = null, val dst: String? = null)
}

/** 星座运势：status 0 为成功 */
class AstroFortuneBean(val status: Int = -1, val msg: String? = null, val result: Fortune? = null) {
    /**
     * love, career, money and health default to 0 when the reply leaves them out.
     */
    class Fortune(
        val astroid: Int = 0, val astroname: String? = null, val date: String? = null, val summary: String? = null,
        val love: Int = 0, val career: Int = 0, val money: Int = 0, val health: Int = 0,
        val color: String? = null, val number: Int = 0
    )
}
