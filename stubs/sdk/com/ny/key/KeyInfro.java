// Stand-in for the key service SDK (com.ny.key): hands the stand-in server's keys to the callback at once.
package com.ny.key;

public class KeyInfro {
    public static final String ZIJIE_AK = "stub-zijie-ak", ZIJIE_SK = "stub-zijie-sk";
    public static final String BAIDU_AK = "stub-baidu-ak", BAIDU_SK = "stub-baidu-sk";
    public static final String JISU_APPKEY = "stub-jisu-appkey", CALLSHOW_AK = "stub-callshow-ak";

    public static void getAcccount(String app, boolean refresh, String account, AccountCallBack callBack) {
        callBack.zijieInfro(ZIJIE_AK, ZIJIE_SK);
        callBack.baiduInfro(BAIDU_AK, BAIDU_SK);
        callBack.jishuInfro(JISU_APPKEY);
        callBack.callshowInfro(CALLSHOW_AK);
    }
}
