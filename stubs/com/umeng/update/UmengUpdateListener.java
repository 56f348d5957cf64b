/* Stand-in for the update service's SDK: the check's answer. */
package com.umeng.update;

public interface UmengUpdateListener {

    /** 0 update, 1 none, 2 no Wi-Fi, 3 time out. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
