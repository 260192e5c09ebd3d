package com.netksy.cast;

/**
 * A device a caster found: its label, the kind of caster, and the caster's own device object.
 */
public class DeviceInfo {
    public String name;
    public String type;
    public Object extral;

    public DeviceInfo(String name, String type, Object extral) {
        this.name = name;
        this.type = type;
        this.extral = extral;
    }
}
