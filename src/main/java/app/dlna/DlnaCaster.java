/*
 * Casts a URL to a UPnP MediaRenderer found by an org.cybergarage ControlPoint. startScan replaces
 * any running control point with a new one, whose listener stores renderers in a shared Vector
 * de-duplicated by description location, then starts and searches on a new thread. getDevices maps
 * that Vector to DeviceInfo entries. connect runs SetAVTransportURI and then Play on the
 * AVTransport service inside BackgroundTask, returning null on success or an error message that
 * onComplete shows as a toast. Devices are only added, never removed, so the list survives
 * stopDiscovery and destroy.
 */
package app.dlna;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.netksy.cast.DeviceInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import app.cast.CastController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.device.DeviceChangeListener;

import app.util.BackgroundTask;
import util.StringUtils;

public class DlnaCaster implements CastController {

    private static final String logTag = "DlnaCaster";

    /**
     * Vector because deviceAdded is called from the control point's side while getDevices iterates
     * on the caller's thread.
     */
    private Vector<Device> devices = new Vector<>();
    /**
     * Volatile because startScan and stopDiscovery write it while startSearch reads it on its own
     * thread.
     */
    private volatile ControlPoint controlPoint;
    private Activity activity;

    public DlnaCaster(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void connect(String castUrl, String castContentType, DeviceInfo deviceInfo) {
        BackgroundTask.Options options = new BackgroundTask.Options();
        options.message = "casting...";
        BackgroundTask.run(
                activity,
                options,
                new BackgroundTask.Callback() {
                    @Override
                    public Object doInBackground(BackgroundTask.ProgressController progressController) {
                        try {
                            // The extra must be the Device stored by getDevices. Any exception in
                            // these steps is caught below and returned as a "cast fail:" message.
                            Device device = (Device) deviceInfo.extra;
                            Service ts = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
                            Action seta = ts.getAction("SetAVTransportURI");
                            if (seta == null) {
                                return "cast fail: transportAction not found";
                            }
                            // InstanceID 0 addresses the renderer's default transport instance in
                            // the UPnP AVTransport service.
                            seta.setArgumentValue("InstanceID", 0);
                            seta.setArgumentValue("CurrentURI", castUrl);
                            // Sends the control request and returns true on success. On false, the
                            // device's reported status description goes into the message.
                            boolean res = seta.postControlAction();
                            if (res) {
                                Action pa = ts.getAction("Play");
                                if (pa == null) {
                                    return "cast fail: play action not found";
                                }
                                pa.setArgumentValue("InstanceID", 0);
                                // Speed 1 requests normal playback speed.
                                pa.setArgumentValue("Speed", 1);
                                res = pa.postControlAction();
                                // A null result means success to onComplete, so no error string
                                // may be null.
                                return res ? null : "cast fail to play: " + pa.getStatus().getDescription();
                            } else {
                                return "cast fail to transport: " + seta.getStatus().getDescription();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "cast fail: " + e.getMessage();
                        }
                    }

                    @Override
                    public void onComplete(Object response) {
                        // Any non-null response is a failure message built in doInBackground and
                        // is shown as it is.
                        if (response == null) {
                            Toast.makeText(activity, "cast success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @Override
    public List<DeviceInfo> getDevices() {
        // The display name is the manufacturer plus a space, followed by the friendly name. For
        // example, "Acme" and "TV" give "Acme TV", while two empty values give an empty name.
        List<DeviceInfo> deviceInfoList = new LinkedList<DeviceInfo>();
        for (Device d : devices) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(d.getManufacture())) {
                sb.append(d.getManufacture() + " ");
            }
            if (!StringUtils.isEmpty(d.getFriendlyName())) {
                sb.append(d.getFriendlyName());
            }
            DeviceInfo deviceInfo = new DeviceInfo(sb.toString(), "DLNA", d);
            deviceInfoList.add(deviceInfo);
        }
        return deviceInfoList;
    }

    @Override
    public void startScan() {
        // 确保控制点都已经关闭
        stopDiscovery();
        // 创建控制点
        controlPoint = new ControlPoint();
        // 监听设备添加回调
        controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                // Only MediaRenderer:1 devices are kept; every other device type is ignored.
                if ("urn:schemas-upnp-org:device:MediaRenderer:1".equals(device.getDeviceType())) {
                    boolean contains = false;
                    for (Device known : devices) {
                        // The location is the URL of the device description, so a device that
                        // announces itself again at the same location is not added twice.
                        if (known.getLocation().equals(device.getLocation())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        devices.add(device);
                    }
                    // This is logged even when the device was already known.
                    Log.d(logTag, "投屏dlna: Device was added, device name:" + device.getFriendlyName());
                }
            }

            @Override
            public void deviceRemoved(Device device) {
            }
        });
        // 开始搜索设备
        new Thread(() -> startSearch()).start();
    }

    /**
     * Runs on its own thread because start and search do network work. Failures are only printed,
     * leaving the device list as it was.
     */
    private void startSearch() {
        Log.d(logTag, "投屏:开始搜索dlna设备");
        try {
            // The control point must be started before search can send its SSDP discovery request.
            controlPoint.start();
            controlPoint.search();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "投屏:搜索dlna启动完成");
    }

    @Override
    public void destroy() {
        stopDiscovery();
    }

    /**
     * Repeated calls are harmless because of the null check. The collected devices are kept.
     */
    public void stopDiscovery() {
        if (controlPoint != null) {
            controlPoint.stop();
            controlPoint = null;
        }
    }
}
