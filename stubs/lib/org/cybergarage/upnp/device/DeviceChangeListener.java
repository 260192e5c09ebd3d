/* A small stand-in for CyberLink UPnP's DeviceChangeListener, written from DlnaCaster's calls. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

/**
 * Hears the devices a ControlPoint finds.
 */
public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
