/*
 * Provides the movie search screen. search reads the keyword box, does nothing on an empty
 * keyword, and quietly requests up to 100 matches from page 1. The success callback adds a
 * comma-joined category string to each movie that has categories, then hands the list to the
 * result view with one search_item row per movie. Tapping a row opens MovieActivity with that
 * movie's id.
 */
package movie;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.juicer.view.JListView;
import com.valretro.movie.R;

import config.BaseDelegate;
import config.RequestHelper;

import http.ResponseCallback;

import base.BaseActivity;

import util.StringUtils;

public final class SearchActivity extends BaseDelegate {
    private JListView resultList;
    private EditText keywordInput;

    /**
     * Unlike the other start methods here, this one takes a BaseActivity instead of any Context.
     */
    public static void startSearchActivity(BaseActivity ctx) {
        ctx.startActivity(ProxyDelegate.createIntent(ctx, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        keywordInput = getView(R.id.keyword, EditText.class);
        resultList = getView(R.id.list, JListView.class);
        resultList.setOnListClickListener(new JListView.OnListClickListener() {
            @Override
            public void onItemClick(View v, JSONObject data, int pos) {
                MovieActivity.startMovieActivity(getActivity(), data.getString("id"));
            }
        });
        // Focus goes to the keyword box so the user can type straight away.
        keywordInput.requestFocus();
    }

    public void search(View view) {
        String keyword = keywordInput.getText().toString();
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        JSONObject request = new JSONObject();
        request.put("keyword", keyword);
        // Only one page of up to 100 results is requested; load-more is disabled in the callback,
        // so later pages are never fetched.
        request.put("pageSize", 100);
        request.put("pageIndex", 1);
        RequestHelper.requestQuietly(getActivity(), "https://api.acme.example/tincat/v1/movie/search",
                request, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, int code) {
                resultList.getAdapter().setLoadMoreEnabled(false);
                JSONArray movieList = response.getJSONArray("movieList");
                for (int i = 0; i < movieList.size(); i++) {
                    JSONObject movie = movieList.getJSONObject(i);
                    JSONArray categoryList = movie.getJSONArray("categoryList");
                    // A movie with an empty category list gets no category key at all.
                    if (!categoryList.isEmpty()) {
                        // join category names, then drop the trailing ", "
                        StringBuilder sb = new StringBuilder();
                        categoryList.forEach(o -> {
                            JSONObject j = (JSONObject) o;
                            sb.append(j.getString("text"));
                            sb.append(", ");
                        });
                        // Example: texts Action and Drama build "Action, Drama, "; the first
                        // deletion removes the space and the second removes the comma, leaving
                        // "Action, Drama".
                        sb.deleteCharAt(sb.length() - 1);
                        sb.deleteCharAt(sb.length() - 1);
                        movie.put("category", sb.toString());
                    }
                }
                // The movieList array is fetched again from the same response, so the rows see the
                // category fields added above.
                resultList.setData(response.getJSONArray("movieList"),
                        R.layout.search_item, true);
            }
        });
    }
}
