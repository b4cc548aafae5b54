package com.data.bean

/** One wheel row of the language dialog: the label shown and the API language code. */
data class LanguageItem(val lable: String, val content: String)
