/* A small stand-in for a UPnP MediaRenderer on loopback, for tests and runs: it answers SSDP M-SEARCH on 127.0.0.1
   at the search port (upnp.search.port, default 1900), serves its device and AVTransport descriptions over HTTP on
   127.0.0.1, and takes SetAVTransportURI (recording the URI) and Play, or refuses them when told to. */
package standin.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaRenderer {
    private static final String AV = "urn:schemas-upnp-org:service:AVTransport:1";
    public final String manufacturer;
    public final String friendlyName;
    /** false: the AVTransport description lists no SetAVTransportURI. */
    public volatile boolean hasTransportAction = true;
    /** true: Play answers a UPnP fault. */
    public volatile boolean refusePlay;
    public volatile String currentUri;
    public volatile boolean playing;
    private DatagramSocket ssdp;
    private HttpServer http;

    public MediaRenderer(String manufacturer, String friendlyName) {
        this.manufacturer = manufacturer;
        this.friendlyName = friendlyName;
    }

    public MediaRenderer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(loopback, Integer.getInteger("upnp.search.port", 1900)));
        Thread t = new Thread(this::answerSearches);
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(p);
                if (new String(buffer, 0, p.getLength()).startsWith("M-SEARCH")) {
                    // Every M-SEARCH is answered at once, whatever its ST and MX, and without a
                    // SERVER header. UPnP devices answer only matching targets, after a random
                    // delay of up to MX seconds. The USN uses hashCode() rather than a UUID.
                    byte[] a = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:"
                            + http.getAddress().getPort() + "/description.xml\r\nST: upnp:rootdevice\r\nUSN: uuid:"
                            + hashCode() + "::upnp:rootdevice\r\n\r\n").getBytes();
                    ssdp.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String body;
        if (path.equals("/description.xml")) {
            // The description leaves out specVersion, UDN, serviceId and eventSubURL, which UPnP
            // device descriptions require.
            body = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>"
                    + "urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + friendlyName
                    + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer><serviceList><service>"
                    + "<serviceType>" + AV + "</serviceType><SCPDURL>/av.xml</SCPDURL><controlURL>/av</controlURL>"
                    + "</service></serviceList></device></root>";
        } else if (path.equals("/av.xml")) {
            // SetAVTransportURI lacks the CurrentURIMetaData argument that AVTransport:1 requires,
            // and no serviceStateTable is given.
            body = "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>"
                    + (hasTransportAction ? action("SetAVTransportURI", "InstanceID", "CurrentURI") : "")
                    + action("Play", "InstanceID", "Speed") + "</actionList></scpd>";
        } else {
            String request = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String name = ex.getRequestHeaders().getFirst("SOAPACTION").replaceAll(".*#|\"", "");
            Matcher uri = Pattern.compile("<CurrentURI>(.*)</CurrentURI>").matcher(request);
            if (name.equals("SetAVTransportURI") && hasTransportAction && uri.find()) {
                currentUri = uri.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            } else if (name.equals("Play") && !refusePlay) {
                playing = true;
            } else {
                // An action the service lacks still gets error 701 below, while UPnP answers 401
                // Invalid Action. InstanceID and Speed are never read.
                code = 500;
            }
            body = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + (code == 200
                    ? "<u:" + name + "Response xmlns:u=\"" + AV + "\"/>"
                    : "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>701</errorCode>"
                    + "<errorDescription>Transition not available</errorDescription></UPnPError></detail></s:Fault>")
                    + "</s:Body></s:Envelope>";
        }
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String action(String name, String... arguments) {
        StringBuilder s = new StringBuilder("<action><name>" + name + "</name><argumentList>");
        for (String a : arguments) {
            s.append("<argument><name>").append(a).append("</name><direction>in</direction></argument>");
        }
        return s.append("</argumentList></action>").toString();
    }
}
