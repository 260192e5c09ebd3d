/*
 * Shows a QR code for the url extra. onCreate encodes the url into a square bitmap whose side is
 * 150 dp converted to pixels, then sets it on the image view. onDestroy recycles that bitmap to
 * release its pixel memory. If encoding throws WriterException, the stack trace is printed and the
 * image stays empty.
 */
package movie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.movie.R;

import config.BaseDelegate;

import qrcode.QrCodeEncoder;

import util.DisplayUtils;

public final class QrCodeActivity extends BaseDelegate {

    private Bitmap qrBitmap;
    private ImageView imageView;

    public static void startQrCodeActivity(Context ctx, String url) {
        Intent intent = ProxyDelegate.createIntent(ctx, QrCodeActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        imageView = getView(R.id.image, ImageView.class);
        String url = getIntent().getStringExtra("url");
        int size = DisplayUtils.dpToPx(getContext(), 150);
        try {
            qrBitmap = QrCodeEncoder.encode(url, size, size);
            imageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a failed encode, where no bitmap was ever assigned.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            // Clearing the field keeps the recycled bitmap from being used again.
            qrBitmap = null;
        }
    }
}
