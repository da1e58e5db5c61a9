/*
 * Fragment listing the company's alerts. onCreateView wires Fleet_noti_adapter_recy and its
 * load-more listener, then load fetches the first page behind a progress dialog that cannot be
 * cancelled. Later pages come from loadMore: it appends a "load" placeholder row, requests the
 * next page, and on reply removes the placeholder before appending rows or turning paging off. The
 * alerts list is the one the adapter shows, so each change to it is followed by a notify call.
 * Callbacks run on the main thread through ServiceGenerator's executor.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the company's alerts page by page; reaching the last row loads the next page.
 */
public class Fleet_alert extends Fragment {
    private Context context;
    RecyclerView recyclerView;
    Fleet_noti_adapter_recy adapter;
    List<Alert_model> alerts;
    ProgressDialog dialog;
    Preference pref;
    Trucksoftfleet api;
    /**
     * Alerts per page: the adapter asks for more only once it holds at least 15 rows.
     */
    private String pageSize = "15";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fleetalert, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_alert);
        context = getActivity();
        pref = Preference.getInstance(context);
        alerts = new ArrayList<>();
        adapter = new Fleet_noti_adapter_recy(context, alerts);
        adapter.setLoadMoreListener(new Fleet_noti_adapter_recy.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted so that the placeholder insert in loadMore runs after the bind that
                // asked for it has returned.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is computed before loadMore adds the placeholder, so 15
                        // alerts send index 14.
                        loadMore(alerts.size() - 1);
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new Dispatchline_decoder(3));
        // Each row gets the 3 px gap from Dispatchline_decoder as well as the framework's vertical
        // divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        api = FleetServiceGenerator.createService(Trucksoftfleet.class, getActivity());
        load();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Alerts           v4.1");
    }

    /**
     * Fetches the first page (offset 0, page "0").
     */
    private void load() {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        api.getAlert(0, "0", pageSize, pref.getString("company_code")).enqueue(new Callback<List<Alert_model>>() {
            @Override
            public void onResponse(Call<List<Alert_model>> call, Response<List<Alert_model>> response) {
                dialog.dismiss();
                // A null body still reaches notifyDataChanged. A non-2xx reply only closes the
                // dialog and leaves the list empty, with nothing retried.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        alerts.addAll(response.body());
                    }
                    adapter.notifyDataChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Alert_model>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a "load" placeholder row while the next page is fetched; the page sent is the
     * lastindex that the adapter stored from the rows it bound.
     */
    private void loadMore(int index) {
        alerts.add(new Alert_model("load"));
        adapter.notifyItemInserted(alerts.size() - 1);
        String page = pref.getString(Constant.LAST_INDEX);
        api.getAlert(index, page, pageSize, pref.getString("company_code")).enqueue(new Callback<List<Alert_model>>() {
            @Override
            public void onResponse(Call<List<Alert_model>> call, Response<List<Alert_model>> response) {
                if (response.isSuccessful()) {
                    // Drops the last element, which is expected to be the placeholder appended
                    // above.
                    alerts.remove(alerts.size() - 1);
                    List<Alert_model> models = response.body();
                    if (models != null && models.size() > 0) {
                        alerts.addAll(models);
                    } else {
                        // A null or empty page turns paging off for good, so the adapter stops
                        // asking.
                        adapter.setMoreDataAvailable(false);
                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    // A full refresh, because a row was removed and a batch may have been added.
                    adapter.notifyDataChanged();
                } else {
                    // An HTTP error status goes through the same cleanup as a network failure; a
                    // 500 reply becomes IOException "Response Error 500".
                    onFailure(call, new IOException("Response Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Alert_model>> call, Throwable t) {
                // The placeholder goes; the page is asked for again when the last row shows again.
                alerts.remove(alerts.size() - 1);
                // After removal, the placeholder's old position equals the new size: with 15
                // alerts plus the placeholder, index 15 is removed and size becomes 15.
                adapter.notifyItemRemoved(alerts.size());
                adapter.isLoading = false;
                Toast.makeText(context, "Could not load more, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }
}
