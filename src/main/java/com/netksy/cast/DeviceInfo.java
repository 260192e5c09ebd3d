/*
 * Plain holder that a CastController fills while it scans; name is the label shown in the Cast to
 * dialog.
 */
package com.netksy.cast;

/**
 * A device a caster found: its label, the kind of caster, and the caster's own device object.
 */
public class DeviceInfo {
    public String name;
    public String type;
    public Object extra;

    public DeviceInfo(String name, String type, Object extra) {
        this.name = name;
        this.type = type;
        this.extra = extra;
    }
}
