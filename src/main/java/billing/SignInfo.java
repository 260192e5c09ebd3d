/*
 * Reads a purchase signature and its signed data from key-value storage, with null as the default
 * for each.
 */
package billing;

import com.valretro.common.util.KeyValueUtil;

/**
 * The stored purchase signature. Nothing in the app stores one, so requests go unsigned until
 * something puts these two keys.
 */
public final class SignInfo {
    public static final String SIGNATURE_KEY = "purchase_signature";
    public static final String SIGNED_DATA_KEY = "purchase_signed_data";

    /**
     * One key without the other counts as unsigned; both must be non-null.
     */
    public static boolean isSigned() {
        return getSignature() != null && getSignedData() != null;
    }

    public static String getSignature() {
        return KeyValueUtil.getString(SIGNATURE_KEY, null);
    }

    public static String getSignedData() {
        return KeyValueUtil.getString(SIGNED_DATA_KEY, null);
    }
}
