/*
 * Common face of one casting technology: scan, read the devices found, play a URL on one, then
 * release.
 */
package app.cast;

import com.netksy.cast.DeviceInfo;

import java.util.List;

/**
 * A way of casting a URL to a device that a scan found.
 */
public interface CastController {

    void connect(String url, String contentType, DeviceInfo deviceInfo);

    List<DeviceInfo> getDevices();

    void startScan();

    void destroy();
}
