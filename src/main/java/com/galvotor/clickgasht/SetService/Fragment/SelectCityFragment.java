/*
 * Collects the first step of a service: origin city, destination city and a Persian-calendar date,
 * then opens SelectCarFragment with them. In onViewCreated it finds the views, registers for
 * "city_result" results, starts loading the city list through CityRepository and attaches the
 * click handlers. A city field opens CityPickerBottomSheet only once CityRepository.hasData() is
 * true, and the chosen city comes back through the parent fragment manager as a bundle with "city"
 * and "isOrigin". Continue checks the choices in a fixed order and on success replaces the
 * fragment in R.id.main, adding the change to the back stack.
 */
package com.galvotor.clickgasht.SetService.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.SetService.CityPickerBottomSheet;
import com.galvotor.clickgasht.SetService.CityRepository;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.util.List;
import java.util.Locale;

public class SelectCityFragment extends Fragment {

    // =========================
    // Views
    // =========================

    private TextView txtOrigin;
    /**
     * Shows the chosen city; the text changes only when a "city_result" arrives.
     */
    private TextView txtDestination;
    private TextView txtDate;
    private MaterialButton btnContinue;

    // =========================
    // Data
    // =========================

    private String selectedOrigin;
    /**
     * Null means no city was chosen; validateAndContinue rejects a null value before comparing
     * origin with destination.
     */
    private String selectedDestination;
    /**
     * Set only by the date picker and then passed to SelectCarFragment.
     */
    private String selectedDate;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any state must
     * travel in arguments or saved state.
     */
    public SelectCityFragment() {
        // Required empty constructor
    }

    // =========================
    // Lifecycle
    // =========================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_select_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The result listener is registered before the click handlers exist, so no city picker can
        // be opened before its result has a receiver.
        initViews(view);
        initCityResultListener();
        loadCities();
        initListeners();
    }

    // =========================
    // Init
    // =========================

    private void initViews(View view) {

        txtOrigin = view.findViewById(R.id.txtOrigin);
        txtDestination = view.findViewById(R.id.txtDestination);
        txtDate = view.findViewById(R.id.txtDate);
        btnContinue = view.findViewById(R.id.btnContinue);
    }

    private void loadCities() {

        // onSuccess keeps nothing here; openCityPicker asks CityRepository.hasData() each time
        // instead of holding the list.
        CityRepository.loadCities(requireContext(),
                new CityRepository.CityCallback() {
            @Override
            public void onSuccess(List<String> cities) {
            }

            @Override
            public void onError() {
                Toast.makeText(getContext(),
                        "خطا در دریافت لیست شهرها",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    // =========================
    // Listeners
    // =========================

    private void initListeners() {

        txtOrigin.setOnClickListener(v ->
                openCityPicker(true));

        txtDestination.setOnClickListener(v ->
                openCityPicker(false));

        txtDate.setOnClickListener(v ->
                openDatePicker());

        btnContinue.setOnClickListener(v ->
                validateAndContinue());
    }

    // =========================
    // City Picker
    // =========================

    private void openCityPicker(boolean isOrigin) {

        // While the list is still loading, or after a failed load, a tap shows a waiting toast and
        // returns without opening the sheet.
        if (!CityRepository.hasData()) {

            Toast.makeText(getContext(),
                    "در حال دریافت لیست شهرها...",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // The same flag is read back below from the result bundle's "isOrigin" key to pick the
        // field to fill.
        CityPickerBottomSheet sheet =
                CityPickerBottomSheet.newInstance(isOrigin);

        sheet.show(getParentFragmentManager(),
                "CityPicker");
    }

    private void initCityResultListener() {

        // With this fragment as lifecycle owner, results reach the lambda only while the fragment
        // is at least started, and the listener is removed when it is destroyed; the key has to
        // match the one the picker sends.
        getParentFragmentManager().setFragmentResultListener(
                "city_result",
                this,
                (requestKey, bundle) -> {

                    // Bundle.getBoolean returns false when the key is missing, so such a result
                    // fills the destination.
                    String city = bundle.getString("city");
                    boolean isOrigin = bundle.getBoolean("isOrigin");

                    if (isOrigin) {

                        selectedOrigin = city;

                        txtOrigin.setText(city);
                        // Switches the text colour to black_text once a value has been chosen.
                        txtOrigin.setTextColor(
                                getResources().getColor(R.color.black_text));

                    } else {

                        selectedDestination = city;

                        txtDestination.setText(city);
                        txtDestination.setTextColor(
                                getResources().getColor(R.color.black_text));
                    }
                });
    }

    // =========================
    // Date Picker
    // =========================

    private void openDatePicker() {

        // The picker allows years from 1300 on, opens at year 1370, month 1, day 1, and has a
        // visible today button.
        PersianDatePickerDialog picker =
                new PersianDatePickerDialog(requireContext())
                        .setPositiveButtonString("تایید")
                        .setNegativeButton("انصراف")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setMinYear(1300)
                        .setInitDate(1370, 1, 1)
                        .setListener(new PersianPickerListener() {

                            @Override
                            public void onDateSelected(PersianPickerDate pickerDate) {

                                // Month and day are zero-padded with Locale.US so the digits stay
                                // ASCII whatever the device locale; month 3 and day 7 give
                                // "/03/07".
                                String result =
                                        pickerDate.getPersianYear() + "/" +
                                                String.format(Locale.US, "%02d",
                                                        pickerDate.getPersianMonth()) + "/" +
                                                String.format(Locale.US, "%02d",
                                                        pickerDate.getPersianDay());

                                // Validation checks the text; selectedDate goes on to the next step.
                                txtDate.setText(result);
                                selectedDate = result;
                            }

                            @Override
                            public void onDismissed() {
                            }
                        });

        picker.show();
    }

    // =========================
    // Validation
    // =========================

    private void validateAndContinue() {

        // Checks run in this order and the first failure shows its toast and stops, so only one
        // message appears per press.
        if (selectedOrigin == null) {

            showToast("شهر مبدا را انتخاب کنید");
            return;
        }

        if (selectedDestination == null) {

            showToast("شهر مقصد را انتخاب کنید");
            return;
        }

        // String.equals is exact and case-sensitive, so only identical city strings count as the
        // same.
        if (selectedOrigin.equals(selectedDestination)) {

            showToast("مبدا و مقصد نمی‌توانند یکسان باشند");
            return;
        }

        if (txtDate.getText().toString().isEmpty()) {

            showToast("تاریخ را انتخاب کنید");
            return;
        }

        goToSelectCarFragment();
    }

    private void goToSelectCarFragment() {

        SelectCarFragment fragment =
                SelectCarFragment.newInstance(
                        selectedOrigin,
                        selectedDestination,
                        selectedDate
                );

        // Same transaction as the car step: the same four animations, a replace in R.id.main, and
        // a back stack entry so back returns to this form with its fields kept.
        getParentFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out_fragment,
                        R.anim.fade_in_fragment,
                        R.anim.slide_out
                )
                .replace(R.id.main, fragment)
                .addToBackStack(null)
                .commit();
        
    }

    private void showToast(String msg) {
        // Validation messages go through ActionClass.CustomToast, while loading messages use plain
        // Toast.makeText.
        ActionClass.CustomToast(getContext(), msg);
    }
}
