/* A small stand-in for CyberLink UPnP's UPnPStatus, written from DlnaCaster's calls. */
package org.cybergarage.upnp;

/**
 * The outcome of an action: a UPnP error code and description, or the HTTP status.
 */
public class UPnPStatus {
    private final int code;
    private final String description;

    UPnPStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
