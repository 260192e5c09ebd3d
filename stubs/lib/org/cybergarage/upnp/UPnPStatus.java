/* A small stand-in for CyberLink UPnP's UPnPStatus, written from DlnaCaster's calls. */
package org.cybergarage.upnp;

/**
 * The outcome of an action: the UPnP error description, or the HTTP status message.
 */
public class UPnPStatus {
    /**
     * No code here, unlike the library's getCode().
     */
    private final String description;

    UPnPStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
