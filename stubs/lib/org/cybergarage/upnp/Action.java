/* A small stand-in for CyberLink UPnP's Action, written from DlnaCaster's calls: postControlAction sends a SOAP
   request to the service's control URL; a refusal's status is the UPnP error of the fault, else the HTTP status. */
package org.cybergarage.upnp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One action of a service, with the input arguments set for it.
 */
public class Action {
    private static final Pattern ERROR = Pattern.compile("<(\\w+:)?errorDescription>([^<]*)<");
    private final String serviceType;
    private final URL controlUrl;
    private final String name;
    private final List<String> arguments;
    private final Map<String, String> values = new HashMap<>();
    private UPnPStatus status;

    Action(String serviceType, URL controlUrl, String name, List<String> arguments) {
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.name = name;
        this.arguments = arguments;
    }

    public void setArgumentValue(String argument, String value) {
        values.put(argument, value);
    }

    public void setArgumentValue(String argument, int value) {
        values.put(argument, Integer.toString(value));
    }

    public UPnPStatus getStatus() {
        return status;
    }

    /** Sends every input argument (unset ones empty); true when the device took the action. */
    public boolean postControlAction() {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope"
                + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name
                + " xmlns:u=\"" + serviceType + "\">");
        for (String a : arguments) {
            String value = values.getOrDefault(a, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            body.append('<').append(a).append('>').append(value).append("</").append(a).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection c = (HttpURLConnection) controlUrl.openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + name + "\"");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            // On success the response body is not read here, so output arguments are not filled in
            // as CyberLink's Action does.
            if (code == 200) {
                status = new UPnPStatus("OK");
                return true;
            }
            Matcher m = ERROR.matcher(c.getErrorStream() == null ? "" : new String(c.getErrorStream().readAllBytes()));
            status = new UPnPStatus(m.find() ? m.group(2) : c.getResponseMessage());
        } catch (Exception e) {
            status = new UPnPStatus(e.toString());
        }
        return false;
    }
}
