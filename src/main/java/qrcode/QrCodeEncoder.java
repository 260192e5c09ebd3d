/*
 * Encodes text with the ZXing QR writer into a bit matrix, then copies it into an ARGB bitmap
 * pixel by pixel.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws text as a black-on-white QR code bitmap.
 */
public final class QrCodeEncoder {

    public static Bitmap encode(String text, int width, int height) throws WriterException {
        // The matrix is at least width by height, and larger if the code needs more modules than
        // that, which is why w and h are read back. Empty text is rejected by the writer with
        // IllegalArgumentException.
        var matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Row-major layout: pixel (x, y) sits at y * w + x, so in a 100-wide matrix (3, 2) is
        // index 203.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
