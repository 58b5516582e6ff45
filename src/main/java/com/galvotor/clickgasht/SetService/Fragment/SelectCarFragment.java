/*
 * Builds the car-category step: it reads the route from its arguments, shows a loading panel, asks
 * ApiService.ListPrices for that route, and then shows either the distance plus a list of price
 * items or an error panel. Picking an item in the list replaces the fragment in R.id.main with
 * SetDataFragment for that item and puts the change on the back stack, so back returns here. In
 * onViewCreated the arguments must be read before initViews, because the route title is built from
 * them.
 */
package com.galvotor.clickgasht.SetService.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.Server.ServerData;
import com.galvotor.clickgasht.SetService.Adapter.SelectCarAdapter;
import com.galvotor.clickgasht.SetService.ApiService;

import java.util.List;

public class SelectCarFragment extends Fragment {

    /**
     * Both are filled from the arguments in onViewCreated and then sent to the price request.
     */
    private String origin, destination;
    private static final String ARG_ORIGIN = "origin";
    private static final String ARG_DEST = "destination";
    private static final String ARG_DATE = "date";

    /**
     * showLoading hides content and error; showContent and showError each change only the panels
     * they need, so they rely on showLoading having run first.
     */
    private View layoutLoading, layoutContent, layoutError;

    private View rel_2_wizard, rel_3_wizard;

    private RecyclerView rv;
    TextView tv_show_name_route, tv_show_dis_route;

    private ServerData.PriceItem selectedCar;

    /**
     * The date is kept in the arguments with the route.
     */
    public static SelectCarFragment newInstance(String origin, String destination, String date) {
        SelectCarFragment f = new SelectCarFragment();
        Bundle b = new Bundle();
        b.putString(ARG_ORIGIN, origin);
        b.putString(ARG_DEST, destination);
        b.putString(ARG_DATE, date);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_select_car, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        // getArguments() is non-null only when the fragment was built through newInstance.
        origin = getArguments().getString(ARG_ORIGIN);
        destination = getArguments().getString(ARG_DEST);

        // initViews must come before loadPrices, since showLoading and the callbacks use the views
        // it finds.
        initViews(view);
        loadPrices();
    }

    private void initViews(View v) {

        tv_show_name_route = v.findViewById(R.id.tv_show_name_route);
        tv_show_dis_route = v.findViewById(R.id.tv_show_dis_route);

        layoutLoading = v.findViewById(R.id.layoutLoading);
        layoutContent = v.findViewById(R.id.layoutContent);
        layoutError = v.findViewById(R.id.layoutError);

        rel_2_wizard = v.findViewById(R.id.rel_2_wizard);
        rel_3_wizard = v.findViewById(R.id.rel_3_wizard);
        rv = v.findViewById(R.id.rvPrices);

        tv_show_name_route.setText("سرویس دربستی " + origin + " به " + destination);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void loadPrices() {

        showLoading();

        // On success the distance is shown and data.prices goes to showContent; on error only the
        // error panel is switched on.
        new ApiService(requireContext())
                .ListPrices(origin, destination, new ApiService.ResponsePrices() {
                    @Override
                    public void success(ServerData.PriceResponse data) {


                        tv_show_dis_route.setText(ActionClass.SetNumberFa(String.valueOf(data.distance_km)) +
                                " کیلومتر");

                        showContent(data.prices);
                    }

                    @Override
                    public void error() {
                        showError();
                    }
                });
    }

    /* =========================
       UI States
       ========================= */

    private void showLoading() {

        layoutLoading.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
    }

    /**
     * Also reveals wizard steps 2 and 3, and sets a new adapter on each call, so the list shows
     * exactly the given items.
     */
    private void showContent(List<ServerData.PriceItem> list) {

        layoutLoading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        rel_2_wizard.setVisibility(View.VISIBLE);
        rel_3_wizard.setVisibility(View.VISIBLE);

        SelectCarAdapter adapter =
                new SelectCarAdapter(list, item -> {

                    SetDataFragment f =
                            SetDataFragment.newInstance(item);

                    // The four animations are, in order, enter, exit, pop-enter and pop-exit;
                    // addToBackStack(null) lets back undo the replace and show this list again.
                    getParentFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.slide_in,
                                    R.anim.fade_out_fragment,
                                    R.anim.fade_in_fragment,
                                    R.anim.slide_out
                            )
                            .replace(R.id.main, f)
                            .addToBackStack(null)
                            .commit();
                });

        rv.setAdapter(adapter);
    }

    /**
     * layoutContent is not touched here because showLoading has already hidden it before the
     * request.
     */
    private void showError() {

        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }
}
