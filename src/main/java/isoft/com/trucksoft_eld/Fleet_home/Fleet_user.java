/*
 * Shows the users of the company whose code is stored in preferences, fetched page by page through
 * ReportApi into the list `movies`. The adapter gets that same list, so the fragment's changes
 * reach the screen only through the adapter's notify calls. load fetches the first page and shows
 * a blocking progress dialog. When the adapter asks for more rows, loadMore runs with the last
 * row's position and the current search text. A search or refresh goes through calsearch, which
 * empties the list, builds a new adapter and decorations, and calls load again with the query.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Eld_driver.ReportApi;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Users_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fleet_user extends Fragment {
    private Context context;
    /**
     * Kept for the fragment's state but not read by the methods here.
     */
    private String URL="";
    RecyclerView recyclerView;
    Users_adap adapter;
    List<Users_model>movies;
    private EditText edtsearch;
    private ImageView imgsearch;
    TextView txtrefresh;
    /**
     * Shared by onCreateView and load, so a dialog already showing is not opened a second time.
     */
    ProgressDialog dialog;
    Preference pref;
    ReportApi api;
    /**
     * Read once here, but load and loadMore read "company_code" from preferences again on each
     * request.
     */
    private String ccode = "";
    Font_manager font_manager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fleetuser,container,false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_user);
        edtsearch=(EditText)view.findViewById(R.id.edt_search);
        imgsearch=(ImageView)view.findViewById(R.id.imgsearch);
        context=getActivity();
        font_manager = new Font_manager();
        pref = Preference.getInstance(context);
        ccode = pref.getString("company_code");
        txtrefresh=(TextView)view.findViewById(R.id.txt_refresh);
        txtrefresh.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        movies=new ArrayList<>();
        // The dialog is shown before load runs. load's own guard then sees it showing and does not
        // open a second one.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        adapter=new Users_adap(context,movies);
        // The listener is posted to the RecyclerView rather than run directly. The placeholder
        // insert in loadMore then happens outside the adapter's own callback. With 20 users shown,
        // index is 19.
        adapter.setLoadMoreListener(new Users_adap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = movies.size() - 1;
                        loadMore(index,"");
                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // calsearch adds these two decorations again after removing the old ones. Any change here
        // has to be made there too.
        recyclerView.addItemDecoration(new Dispatchline_decoder(3));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        api = FleetServiceGenerator.createService(ReportApi.class, getActivity());
        load("");
        // The keyboard stays hidden when the screen opens, even though the search box is on it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchQuery = edtsearch.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty. The literal
                // text "null" is turned away just like empty input.
                if (searchQuery != null && searchQuery.length() > 0 && !searchQuery.contentEquals("null")) {

                    calsearch(searchQuery);
                    // The search icon is swapped for the refresh icon until the refresh icon
                    // clears the search.
                    imgsearch.setVisibility(View.GONE);
                    txtrefresh.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "Please enter a user name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query makes calsearch reload the unfiltered list.
                calsearch("");
                edtsearch.setText("");
                imgsearch.setVisibility(View.VISIBLE);
                txtrefresh.setVisibility(View.GONE);

            }
        });

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen title is set here, once the view exists, rather than in onCreateView.
        getActivity().setTitle("User             v4.1");
    }
    /**
     * qry is sent as the search term. An empty string is what the initial load and the refresh
     * path pass.
     */
    private void load(final String qry) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        // The first page is always asked for with index 0 and page "0", whatever is already in the
        // list. Rows are appended, never replaced, so callers clear the list first when they need
        // a fresh one.
        api.getusers(0, "0", pref.getString("company_code"),qry).enqueue(new Callback<List<Users_model>>() {
            @Override
            public void onResponse(Call<List<Users_model>> call, Response<List<Users_model>> response) {
                if (response.isSuccessful()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A successful reply with no body adds nothing, but the adapter is still
                    // notified.
                    if (response.body() != null) {
                        movies.addAll(response.body());
                    }
                    adapter.notifyDataChanged();
                } else {
                    // A failed reply only closes the dialog. The list keeps whatever it held
                    // before.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Users_model>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds a "load" placeholder row at the end while the next page is fetched. On success it is
     * removed before the new rows are appended; on failure it is removed and a message shows.
     */
    private void loadMore(final int index, final String qry) {
        final Users_model loading = new Users_model("load");
        movies.add(loading);
        // The placeholder is the last row. With 20 users it sits at position 20.
        adapter.notifyItemInserted(movies.size() - 1);
        // The page value comes from the preference under Constant.LAST_INDEX. Nothing in this
        // class writes that preference.
        String page = pref.getString(Constant.LAST_INDEX);
        api.getusers(index, page, pref.getString("company_code"), qry).enqueue(new Callback<List<Users_model>>() {
            @Override
            public void onResponse(Call<List<Users_model>> call, Response<List<Users_model>> response) {
                // A search or refresh since has cleared the list and its placeholder: the reply is dropped.
                if (!movies.contains(loading)) {
                    return;
                }
                if (response.isSuccessful()) {
                    movies.remove(loading);
                    List<Users_model> models = response.body();
                    // An empty or missing page ends paging, and the adapter is told that no more
                    // data follows.
                    if (models != null && models.size() > 0) {
                        movies.addAll(models);
                    } else {
                        adapter.setMoreDataAvailable(false);
                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataChanged();
                } else {
                    // A non-success reply takes the failure path. The exception's message is not
                    // shown, since onFailure shows its own text.
                    onFailure(call, new IOException("Response Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Users_model>> call, Throwable t) {
                // The page is asked for again when the last row shows again.
                if (movies.remove(loading)) {
                    // After the removal, the list size equals the placeholder's old position. With
                    // 20 users, the placeholder was at 20 and row 20 is reported removed.
                    adapter.notifyItemRemoved(movies.size());
                    adapter.isLoading = false;
                    Toast.makeText(context, "Could not load more, please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Public, and called by calsearch before each new search. It leaves the RecyclerView with no
     * adapter until one is set again.
     */
    public void clearData() {
        // clear the data
        edtsearch.setText("");
        movies.clear();
        adapter.notifyDataSetChanged();
        // Views laid out for the old rows are dropped before the adapter is detached.
        recyclerView.removeAllViewsInLayout();
        recyclerView.setAdapter(null);
    }
    /**
     * val is captured by the load-more listener, so later pages carry the same search text as the
     * first page.
     */
    private void calsearch(final String val){
        clearData();
        // A new adapter is built on the same `movies` list, now empty, so the load-more state
        // starts fresh.
        adapter=new Users_adap(context,movies);
        adapter.setLoadMoreListener(new Users_adap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = movies.size() - 1;
                        loadMore(index,val);
                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The decorations added before go first, so the spacing and divider are drawn once.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new Dispatchline_decoder(3));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // A fresh service is created for each search before load sends the first page request.
        api = FleetServiceGenerator.createService(ReportApi.class,getActivity());
        load(val);

    }

}
