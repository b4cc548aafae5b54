package com.nvueytega.ulxlaxs

/** 文字识别的一段文字 */
class WordsResultBean(var words: String = "")
