/*
 * Gson model whose ip field is read from the JSON key remoteIp and exposed read-only through
 * getIp.
 */
package app.model.remote;

import com.google.gson.annotations.SerializedName;

public final class RemoteInfo {
    @SerializedName("remoteIp")
    private String ip;

    public final String getIp() {
        return ip;
    }
}
