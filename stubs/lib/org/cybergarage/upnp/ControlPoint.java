/* A small stand-in for CyberLink UPnP's ControlPoint, written from DlnaCaster's calls: search() sends an SSDP
   M-SEARCH over UDP to the system property upnp.search.address (default the SSDP group 239.255.255.250) at
   upnp.search.port (default 1900); each new LOCATION answered is read as a device description. */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches for UPnP devices and reports each one once.
 */
public class ControlPoint {
    private static final Pattern LOCATION = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)");
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> locations = ConcurrentHashMap.newKeySet();
    private DatagramSocket socket;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    /** Opens the socket that sends searches and hears their answers. */
    public boolean start() {
        // Unlike CyberLink's ControlPoint, whose start() also sends a first search and listens for
        // NOTIFY advertisements, this stub only opens the socket, so search() must follow start().
        try {
            socket = new DatagramSocket();
        } catch (IOException e) {
            return false;
        }
        DatagramSocket s = socket;
        Thread receiver = new Thread(() -> receive(s));
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    public boolean stop() {
        if (socket != null) {
            socket.close();
        }
        return true;
    }

    public boolean search() {
        String host = System.getProperty("upnp.search.address", "239.255.255.250");
        int port = Integer.getInteger("upnp.search.port", 1900);
        byte[] m = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes();
        try {
            socket.send(new DatagramPacket(m, m.length, InetAddress.getByName(host), port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!s.isClosed()) {
            try {
                s.receive(packet);
                Matcher m = LOCATION.matcher(new String(buffer, 0, packet.getLength()));
                // deviceRemoved is never called here, while the library reports devices that send
                // byebye or expire.
                if (m.find() && locations.add(m.group(1))) {
                    Device device = new Device(m.group(1));
                    listeners.forEach(l -> l.deviceAdded(device));
                }
            } catch (Exception e) {
                // A closed socket ends the loop; a description that can't be read is skipped.
            }
        }
    }
}
