/*
 * Narrows ProxyDelegate by replacing its onCreate hook and inherits everything else unchanged.
 */
package config;

import android.os.Bundle;

import com.valretro.common.proxy.ProxyDelegate;

public class BaseDelegate extends ProxyDelegate {
    /**
     * onCreate has an empty body, so ProxyDelegate's onCreate is not invoked.
     */
    @Override
    protected void onCreate(Bundle state) {
    }
}
