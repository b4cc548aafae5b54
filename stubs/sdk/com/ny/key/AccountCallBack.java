// Stand-in for the key service SDK's callback (com.ny.key): receives the keys KeyInfro hands out.
package com.ny.key;

public interface AccountCallBack {
    void zijieInfro(String ak, String sk);
    void baiduInfro(String ak, String sk);
    void jishuInfro(String appkey);
    void callshowInfro(String ak);
}
