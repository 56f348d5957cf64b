/* Stand-in for the update service's SDK: the latest version offered. */
package com.umeng.update;

public class UpdateResponse {

    public final String version;

    UpdateResponse(String version) {
        this.version = version;
    }
}
