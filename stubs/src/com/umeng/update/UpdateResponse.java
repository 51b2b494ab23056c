// Stand-in for com.umeng.update.UpdateResponse (Umeng update SDK): what the upgrade check
// answered when a newer version exists.
package com.umeng.update;

public class UpdateResponse {
    /** Name of the latest version. */
    public String version;
    public String message;
    public String downloadUrl;
    public boolean forceUpdate;
}
