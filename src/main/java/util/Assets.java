/*
 * Loads a whole bundled asset into memory and decodes it as UTF-8; a missing or unreadable asset
 * surfaces as a RuntimeException.
 */
package util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads bundled assets.
 */
public final class Assets {
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
