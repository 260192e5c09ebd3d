/* A small stand-in for CyberLink UPnP's Service, written from DlnaCaster's calls: getAction reads the service
   description (SCPD) over HTTP. */
package org.cybergarage.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A service of a device, with the actions its description lists.
 */
public class Service {
    private final String type;
    private final URL scpdUrl;
    private final URL controlUrl;

    Service(String type, URL scpdUrl, URL controlUrl) {
        this.type = type;
        this.scpdUrl = scpdUrl;
        this.controlUrl = controlUrl;
    }

    /** The action of that name with its input arguments, or null when the description lists none. */
    public Action getAction(String name) throws Exception {
        // The SCPD is downloaded again on every call, while the library keeps it once read. Only
        // the names of in arguments are kept.
        NodeList actions = Device.fetch(scpdUrl).getElementsByTagNameNS("*", "action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            if (name.equals(Device.text(action, "name"))) {
                List<String> arguments = new ArrayList<>();
                NodeList args = action.getElementsByTagNameNS("*", "argument");
                for (int j = 0; j < args.getLength(); j++) {
                    if ("in".equals(Device.text((Element) args.item(j), "direction"))) {
                        arguments.add(Device.text((Element) args.item(j), "name"));
                    }
                }
                return new Action(type, controlUrl, name, arguments);
            }
        }
        return null;
    }
}
