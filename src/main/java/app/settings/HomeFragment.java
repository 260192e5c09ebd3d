/*
 * Builds the home screen as one JListView filled from a single home request. onSuccess clears the
 * list and appends, in order, a carousel row, a "Showing Now" label, poster rows for showingList,
 * an ad row, a "Recent Update" label and poster rows for recentList. The popular movies are kept
 * in bannerList, each given a joined category string, and the render listener reads them when it
 * first builds the carousel row at position 0. Poster rows hold up to three movies each under
 * slot-numbered keys, and a tap maps the tapped child's position back to its slot's id to open
 * MovieActivity.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.button.MaterialButton;
import com.valretro.juicer.view.JListView;
import com.valretro.movie.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import config.RequestHelper;

import movie.MovieActivity;

import http.RequestOptions;
import http.ResponseCallback;

import util.DisplayUtils;

import ui.ViewBinder;

public class HomeFragment extends Fragment {
    /**
     * Set by onSuccess from popularList and read for the carousel's page count and pages. The
     * carousel row is added only in onSuccess, after this is set.
     */
    private JSONArray bannerList;
    private JListView listView;

    public HomeFragment() {
    }

    private void loadHome() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.quiet = false;
        requestOptions.showLoading = true;

        RequestHelper.request(getActivity(), "https://api.movieapp.example/v1/movie/home", null, requestOptions, new ResponseCallback() {
            // Each category record is cast to JSONObject and its text field is appended with a
            // trailing separator, which appendCategories trims.
            private static void appendText(StringBuilder builder, Object record) {
                JSONObject item = (JSONObject) record;
                String text = item.getString("text");
                builder.append(text);
                builder.append(", ");
            }

            // joins the category names into a "category" field
            private static void appendCategories(Object record) {
                JSONObject movie = (JSONObject) record;

                JSONArray categoryList = movie.getJSONArray("categoryList");
                if (!categoryList.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    categoryList.forEach(s -> {
                        appendText(builder, s);
                    });
                    // The two deletions drop the last ", " separator: categories Drama and Action
                    // build "Drama, Action, " and end as "Drama, Action". An empty list skips all
                    // of this, so that movie gets no category field.
                    builder.deleteCharAt(builder.length() - 1);
                    builder.deleteCharAt(builder.length() - 1);
                    movie.put("category", builder.toString());
                }
            }

            @Override
            public void onSuccess(JSONObject respJSON, int code) {
                // A reply that comes after the screen is left is dropped.
                if (getContext() == null) {
                    return;
                }
                // Clearing first makes a repeat load replace the screen rather than append a
                // second copy.
                listView.getAdapter().clear(false);

                bannerList = respJSON.getJSONArray("popularList");
                bannerList.forEach(s -> {
                    appendCategories(s);
                });
                // The carousel row carries no data of its own; it is the first item after the
                // clear, which the position-zero check in the render listener relies on.
                listView.addItem(new JSONObject(), R.layout.main_home_banner, false);

                JSONObject labelVO1 = new JSONObject();
                labelVO1.put("text", "Showing Now");
                listView.addItem(labelVO1, R.layout.main_home_label, false);

                JSONArray showingList = respJSON.getJSONArray("showingList");
                addMovieRows(showingList);

                // The empty record only places the ad layout between the two sections.
                JSONObject adVO = new JSONObject();
                listView.addItem(adVO, R.layout.main_home_ad, false);

                JSONObject labelVO2 = new JSONObject();
                labelVO2.put("text", "Recent Update");
                listView.addItem(labelVO2, R.layout.main_home_label, false);

                JSONArray recentList = respJSON.getJSONArray("recentList");
                addMovieRows(recentList);

                // Items are added without a refresh, so a single notify at the end redraws the
                // whole list once.
                listView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    public static HomeFragment newInstance() {
        HomeFragment f = new HomeFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewBinder binder = new ViewBinder(inflater.getContext(), R.layout.main_home);
        binder.bind(this);

        listView = binder.findView(R.id.list, JListView.class);
        // The loading view shows while the list is empty, which lasts until onSuccess fills it.
        listView.setEmptyView(binder.findViewById(R.id.loading));
        listView.setOnRenderListener(new JListView.OnRenderListener() {
            @Override
            public void onRender(View view, int position, boolean isNew) {
                if (position == 0 && isNew) {
                    // 设置banner比例
                    int screenWidth = DisplayUtils.getScreenSize(getContext())[0];
                    int marginDp = 16;
                    int bannerWidth = screenWidth - DisplayUtils.dpToPx(getContext(), marginDp * 2);
                    // Keeps a 16:9 shape inside a 16dp margin on each side. On a 1080px-wide
                    // screen at 3 px per dp, 1080 - 96 = 984 wide gives 984 * 9 / 16 = 553 high.
                    int bannerHeight = bannerWidth * 9 / 16;
                    CarouselView carouselView = view.findViewById(R.id.carouselView);
                    ViewGroup.LayoutParams layoutParams = carouselView.getLayoutParams();
                    layoutParams.height = bannerHeight;
                    carouselView.setPageCount(bannerList.size());
                    carouselView.setViewListener(new ViewListener() {
                        private void openMovie(View v) {
                            // The button's tag holds the movie id set when the page was built, so
                            // the click needs no position lookup.
                            MovieActivity.startMovieActivity(getActivity(), v.getTag().toString());
                        }

                        @Override
                        public View setViewForPosition(int position) {
                            // Pages are built on demand from bannerList, in the same order as the
                            // popularList reply.
                            JSONObject dataJSON = bannerList.getJSONObject(position);

                            ViewBinder binder = new ViewBinder(getActivity(), R.layout.main_home_banner_item, dataJSON);

                            MaterialButton watch = binder.findView(R.id.watch, MaterialButton.class);
                            watch.setTag(dataJSON.getString("id"));
                            watch.setOnClickListener(v -> {
                                openMovie(v);
                            });

                            return binder.getRoot();
                        }
                    });
                }
            }
        });
        listView.setOnListClickListener(new JListView.OnListClickListener() {
            @Override
            public void onItemClick(View view, JSONObject record, int position) {
            }

            @Override
            public void onChildClick(View view, JSONObject record, int position) {
                // The tapped view's index among its siblings is taken as the slot number, so the
                // first, second and third posters map to id0, id1 and id2; the row layout's
                // children must keep that order.
                ViewGroup container = (ViewGroup) view.getParent();
                int index = container.indexOfChild(view);
                MovieActivity.startMovieActivity(getActivity(), record.getString("id" + index));
            }
        });

        loadHome();

        return binder.getRoot();
    }

    /**
     * Packs movies three to a row under the keys id0 to id2, poster0 to poster2, title0 to title2
     * and has0 to has2. The last row keeps only the slots it filled, so seven movies give rows of
     * 3, 3 and 1, and the last row has only has0.
     */
    private void addMovieRows(JSONArray list) {
        int screenWidth = DisplayUtils.getScreenSize(getContext())[0];
        int marginDp = 32;
        int contentWidth = screenWidth - DisplayUtils.dpToPx(getContext(), marginDp * 2);
        // Example: a 1080px-wide screen at 3 px per dp leaves 1080 - 192 = 888, so each item is
        // 296 wide and each poster 148 wide and 444 high, a 1:3 shape.
        int itemWidth = contentWidth / 3;
        int posterWidth = itemWidth / 2;
        int posterHeight = posterWidth * 3;
        JSONObject movieRow = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            int slot = i % 3;

            JSONObject record = list.getJSONObject(i);

            movieRow.put("id" + slot, record.getString("id"));
            movieRow.put("poster" + slot, record.getString("posterUrl"));
            movieRow.put("title" + slot, record.getString("title"));
            movieRow.put("has" + slot, true);

            if (slot == 2) {
                movieRow.put("height", posterHeight);
                listView.addItem(movieRow, R.layout.main_home_movie, false);
                movieRow = new JSONObject();
            }
        }
        // Only a partly filled row can remain here, since each full row was added and replaced
        // inside the loop; an empty input list adds no rows.
        if (!movieRow.isEmpty()) {
            movieRow.put("height", posterHeight);
            listView.addItem(movieRow, R.layout.main_home_movie, false);
        }
    }
}
