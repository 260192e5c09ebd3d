/* A small stand-in for CyberLink UPnP's Device, written from DlnaCaster's calls: the device description is read
   over HTTP from the location an SSDP answer gave. */
package org.cybergarage.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A root device read from its description: type, names and services.
 */
public class Device {
    private final String location;
    private final Element root;

    /**
     * The library builds a Device from a description it has already parsed. This stub downloads
     * and parses it here, so an unreachable location throws.
     */
    Device(String location) throws Exception {
        this.location = location;
        root = (Element) fetch(new URL(location)).getElementsByTagNameNS("*", "device").item(0);
    }

    public String getDeviceType() {
        return text(root, "deviceType");
    }

    public String getFriendlyName() {
        return text(root, "friendlyName");
    }

    public String getManufacture() {
        return text(root, "manufacturer");
    }

    public String getLocation() {
        return location;
    }

    /** The service of that type, or null; its URLs are relative to the location. */
    public Service getService(String type) throws Exception {
        NodeList list = root.getElementsByTagNameNS("*", "service");
        for (int i = 0; i < list.getLength(); i++) {
            Element s = (Element) list.item(i);
            if (type.equals(text(s, "serviceType"))) {
                URL base = new URL(location);
                return new Service(type, new URL(base, text(s, "SCPDURL")), new URL(base, text(s, "controlURL")));
            }
        }
        return null;
    }

    static Element fetch(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    /** The text of the first element of that name under parent, or null. */
    static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
