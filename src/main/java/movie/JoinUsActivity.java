/*
 * Lists social channels fetched from the server. onCreate binds the list view and its click
 * handler, then loadSocialList requests the list with a loading indicator and fills the view in
 * the success callback, one join_us_item row per entry. Inside a row, the qrcode child opens a QR
 * screen for the entry's url and the add child opens that url. Taps on the row itself do nothing.
 */
package movie;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.juicer.view.JListView;
import com.valretro.movie.R;

import config.BaseDelegate;
import config.RequestHelper;

import http.ResponseCallback;
import http.RequestOptions;

import util.SystemUtils;

public final class JoinUsActivity extends BaseDelegate {
    private JListView listView;

    public static void startJoinUsActivity(Context ctx) {
        ctx.startActivity(ProxyDelegate.createIntent(ctx, JoinUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_us);
        listView = getView(R.id.list, JListView.class);
        listView.setOnListClickListener(new JListView.OnListClickListener() {
            @Override
            public void onItemClick(View v, JSONObject data, int pos) {}

            @Override
            public void onChildClick(View v, JSONObject data, int pos) {
                int id = v.getId();
                if (id == R.id.qrcode) {
                    QrCodeActivity.startQrCodeActivity(getActivity(), data.getString("url"));
                    return;
                }
                if (id == R.id.add) {
                    SystemUtils.openUrl(getActivity(), data.getString("url"));
                }
            }
        });
        // The listener is already attached, so rows are clickable as soon as the data arrives.
        loadSocialList();
    }

    private void loadSocialList() {
        RequestOptions options = new RequestOptions();
        options.showLoading = true;
        RequestHelper.request(getActivity(), "https://api.acme.example/tincat/v1" +
                "/movie/social", null, options, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, int code) {
                // Load-more is turned off because the request carries no body and so no paging
                // parameters, and the whole list arrives in one response.
                listView.getAdapter().setLoadMoreEnabled(false);
                listView.setData(response.getJSONArray("socialList"), R.layout.join_us_item, true);
            }
        });
    }
}
