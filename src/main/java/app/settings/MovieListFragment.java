/*
 * Shows a paged, three-column grid of movies for the selected tab, 15 movies per page. Creating
 * the view or changing the tab calls loadMovies(true), which clears the list and starts again from
 * page 1. When scrolling settles with the last item flush against the list's bottom,
 * loadMovies(false) asks for the next page. Each reply removes the trailing footer row, appends
 * the new poster rows and adds a new footer. loadCount lets each reply tell whether it belongs to
 * the newest request, and the loading flag holds back next-page requests while one is outstanding.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.valretro.juicer.view.JListView;
import com.valretro.movie.R;

import config.RequestHelper;

import movie.MovieActivity;
import movie.SearchActivity;

import base.BaseActivity;

import http.RequestOptions;
import http.ResponseCallback;

import util.DisplayUtils;

import ui.ViewBinder;

public class MovieListFragment extends Fragment {

    private View footerView;
    /**
     * The page last requested; a reset sets it to 1, and each next-page load adds one before
     * sending.
     */
    private int pageIndex = 0;
    private volatile boolean loading = false;
    /** Counts loads, so that only the latest one's reply is used. */
    private int loadCount = 0;
    private JListView listView;
    /**
     * Recomputed on every scroll event; it is true only while the last item's bottom edge meets
     * the list's bottom edge.
     */
    private boolean atBottom = false;
    private TabLayout tabLayout;

    public MovieListFragment() {
    }

    private void addTab(String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tabLayout.addTab(tab);
    }

    public void search(View v) {
        SearchActivity.startSearchActivity((BaseActivity) getActivity());
    }

    /**
     * The loading flag drops next-page calls made while a request is outstanding; a reset still
     * runs, and the earlier request's reply is then dropped. The flag is cleared when the latest
     * request succeeds or fails.
     */
    private synchronized void loadMovies(boolean reset) {
        if (loading && !reset) {
            return;
        }
        loading = true;
        // The captured number lets the reply compare itself with loadCount, which any later load
        // will have raised.
        int load = ++loadCount;

        if (reset) {
            pageIndex = 1;
            listView.getAdapter().clear(true);

            JSONObject dataJSON = new JSONObject();
            // The list starts with only the footer, and the first reply removes it again as the
            // trailing item.
            listView.addItem(dataJSON, R.layout.main_explore_footer, true);
        } else {
            pageIndex++;
        }

        String urls[] = {
            "https://api.movieapp.example/v1/movie/showing",
            "https://api.movieapp.example/v1/movie/recent",
            "https://api.movieapp.example/v1/movie/popular",
        };
        // Tab positions 0, 1 and 2 follow the order the titles were added in onCreateView, so they
        // pick showing, recent and popular.
        String url = urls[tabLayout.getSelectedTabPosition()];

        JSONObject paramsJSON = new JSONObject();
        paramsJSON.put("pageIndex", pageIndex);
        // 15 per page fills five rows of three, so each page ends on a full row.
        paramsJSON.put("pageSize", 15);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.showLoading = true;
        requestOptions.quiet = false;

        RequestHelper.request(getActivity(), url, paramsJSON, requestOptions, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject respJSON, int code) {
                // A reply to an earlier load, or one that comes after the screen is left, is dropped.
                if (load != loadCount || getContext() == null) {
                    return;
                }
                JSONArray list = respJSON.getJSONArray("movieList");
                if (list.isEmpty()) {
                    // An empty page clears the flag and leaves the list as it is, footer included.
                    loading = false;

                    Toast.makeText(getActivity(), "no movies", Toast.LENGTH_SHORT).show();
                    return;
                }

                // drop the footer row before appending the new page
                if (!listView.getAdapter().getData().isEmpty()) {
                    // The footer is the last item at this point, so removing the last entry before
                    // adding rows keeps the footer from ending up between pages.
                    listView.getAdapter().getData().remove(listView.getAdapter().getCount() - 1);
                    listView.getAdapter().notifyDataSetChanged();
                }

                int screenWidth = DisplayUtils.getScreenSize(getContext())[0];
                int marginDp = 32;
                int contentWidth = screenWidth - DisplayUtils.dpToPx(getContext(), marginDp * 2);
                int itemWidth = contentWidth / 3;
                int posterWidth = itemWidth / 2;
                // Same sizing as the home screen: on a 1080px-wide screen at 3 px per dp, posters
                // come out 148 wide and 444 high.
                int posterHeight = posterWidth * 3;
                JSONObject movieRow = new JSONObject();
                for (int i = 0; i < list.size(); i++) {
                    int slot = i % 3;

                    JSONObject dataJSON = list.getJSONObject(i);

                    movieRow.put("id" + slot, dataJSON.getString("id"));
                    movieRow.put("poster" + slot, dataJSON.getString("posterUrl"));
                    movieRow.put("title" + slot, dataJSON.getString("title"));
                    movieRow.put("has" + slot, true);

                    if (slot == 2) {
                        movieRow.put("height", posterHeight);
                        listView.addItem(movieRow, R.layout.main_explore_movie, false);
                        movieRow = new JSONObject();
                    }
                }
                if (!movieRow.isEmpty()) {
                    movieRow.put("height", posterHeight);
                    listView.addItem(movieRow, R.layout.main_explore_movie, false);
                }

                JSONObject footerVO = new JSONObject();
                listView.addItem(footerVO, R.layout.main_explore_footer, true);

                loading = false;
            }

            @Override
            public void onFailure() {
                // The page did not load, so the next load asks for it again.
                if (load == loadCount) {
                    // Undoes the increment; after a failed reset pageIndex is 0, and the list
                    // holds only the footer.
                    pageIndex--;
                    loading = false;
                }
            }
        });
    }

    public static Fragment newInstance() {
        Fragment f = new MovieListFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewBinder binder = new ViewBinder(inflater.getContext(), R.layout.main_explore);
        binder.bind(this);

        tabLayout = binder.findView(R.id.tabLayout, TabLayout.class);
        // The tab order must match the urls array in loadMovies.
        ListBuilder.listOf("Showing", "Recent", "Rating 3.5+").forEach(this::addTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change starts over at page one of the newly selected tab's list.
                loadMovies(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_explore_footer, null);

        listView = binder.findView(R.id.list, JListView.class);
        listView.setOnListClickListener(new JListView.OnListClickListener() {
            @Override
            public void onItemClick(View view, JSONObject record, int position) {
            }

            @Override
            public void onChildClick(View view, JSONObject record, int position) {
                ViewGroup container = (ViewGroup) view.getParent();
                // The tapped poster's position among its siblings is its slot, which picks id0,
                // id1 or id2 from the row record.
                int index = container.indexOfChild(view);

                MovieActivity.startMovieActivity(getActivity(), record.getString("id" + index));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Waiting for the idle state gives one load when a scroll comes to rest at the
                // bottom, rather than one per scroll event.
                if (scrollState == SCROLL_STATE_IDLE && atBottom) {
                    loadMovies(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Showing the last item is not enough: its bottom must line up exactly with the
                // list's height, so a partly visible last row does not count.
                if (firstVisibleItem + visibleItemCount != totalItemCount) {
                    atBottom = false;
                } else {
                    View lastItem = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastItem == null || lastItem.getBottom() != listView.getHeight()) {
                        atBottom = false;
                    } else {
                        atBottom = true;
                    }
                }
            }
        });

        // The tabs were added before the listener, so the first tab's selection did not trigger a
        // load; this call makes the first one.
        loadMovies(true);

        return binder.getRoot();
    }
}
