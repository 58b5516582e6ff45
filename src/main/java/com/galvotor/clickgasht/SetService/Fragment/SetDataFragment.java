/*
 * Final step for one chosen price item: shows a form for time, passenger and luggage counts, extra
 * stops and a round trip, and keeps an invoice of base, extra and final price up to date.
 * basePrice comes from the item's total_price; each of the five switches calls updateInvoice,
 * which rebuilds all three amounts from scratch. Spinners and the time picker only record their
 * values and do not change the price. Submit opens a ShowAlert dialog whose two buttons start
 * either the phone dialer or a web page. With no item in the arguments the fragment shows a toast
 * and goes back without setting up the form.
 */
package com.galvotor.clickgasht.SetService.Fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.ShowAlert;
import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.Server.ServerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetDataFragment extends Fragment {

    private TextView txtTime;
    private TextView txtBasePrice;
    private TextView txtExtraPrice;
    private TextView txtFinalPrice;

    private AppCompatSpinner spPassengers;
    private AppCompatSpinner spLuggage;

    private SwitchCompat swOrigin2;
    private SwitchCompat swOrigin3;
    private SwitchCompat swDest2;
    private SwitchCompat swDest3;
    private SwitchCompat swRoundTrip;

    private TextInputEditText edtAddress;
    private TextInputEditText edtDescription;

    private MaterialButton btnSubmit;
    private MaterialButton btnBack;

    /**
     * Read from the "car" argument in onViewCreated; null stops setup there.
     */
    private ServerData.PriceItem car;

    /**
     * Same unit as total_price, shown with a rial suffix; extraPrice holds only the stop
     * surcharges, not the round-trip part of finalPrice.
     */
    private long basePrice = 0;
    private long extraPrice = 0;
    private long finalPrice = 0;

    /**
     * Defaults match the spinner selections below: index 2 is "3" passengers and index 0 is "1"
     * luggage.
     */
    private int passengers = 3;
    private int luggage = 1;

    /**
     * Bundle.putSerializable accepts only Serializable values, so PriceItem has to implement it
     * for this to compile.
     */
    public static SetDataFragment newInstance(ServerData.PriceItem car) {
        SetDataFragment f = new SetDataFragment();
        Bundle b = new Bundle();
        b.putSerializable("car", car);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_set_data, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // getSerializable returns null when the key is absent, which the check below handles.
        car = (ServerData.PriceItem) getArguments().getSerializable("car");

        if (car == null) {
            Toast.makeText(getContext(),
                    "خطا: خودرو انتخاب نشده",
                    Toast.LENGTH_SHORT).show();

            // Posted so the back press runs after onViewCreated has returned, not while the view
            // is still being created; the return keeps the form and invoice from being set up.
            requireView().post(() -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
            return;
        }

        // Must be set before updateInvoice, which reads it for every total.
        basePrice = car.total_price;

        // Views must be found before the spinner and listener setup that uses them; updateInvoice
        // runs last to show the starting amounts for the switches' initial states.
        initViews(view);
        setupSpinners();
        initListeners();
        updateInvoice();
    }

    /* =========================
       Init Views
       ========================= */

    private void initViews(View v) {

        txtTime = v.findViewById(R.id.txtTime);

        txtBasePrice = v.findViewById(R.id.txtBasePrice);
        txtExtraPrice = v.findViewById(R.id.txtExtraPrice);
        txtFinalPrice = v.findViewById(R.id.txtFinalPrice);

        spPassengers = v.findViewById(R.id.spPassengers);
        spLuggage = v.findViewById(R.id.spLuggage);

        swOrigin2 = v.findViewById(R.id.swOrigin2);
        swOrigin3 = v.findViewById(R.id.swOrigin3);
        swDest2 = v.findViewById(R.id.swDest2);
        swDest3 = v.findViewById(R.id.swDest3);
        swRoundTrip = v.findViewById(R.id.swRoundTrip);

        edtAddress = v.findViewById(R.id.edtAddress);
        edtDescription = v.findViewById(R.id.edtDescription);

        btnSubmit = v.findViewById(R.id.btnSubmit);
        btnBack = v.findViewById(R.id.btnBack);
    }

    /* =========================
       Spinners
       ========================= */

    private void setupSpinners() {

        List<String> passengersList = new ArrayList<>();
        passengersList.add("1");
        passengersList.add("2");
        passengersList.add("3");
        passengersList.add("4");

        ArrayAdapter<String> adPassengers =
                new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_spinner_item,
                        passengersList);

        adPassengers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPassengers.setAdapter(adPassengers);
        spPassengers.setSelection(2);

        List<String> luggageList = new ArrayList<>();
        luggageList.add("1");
        luggageList.add("2");
        luggageList.add("3");

        ArrayAdapter<String> adLuggage =
                new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_spinner_item,
                        luggageList);

        adLuggage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLuggage.setAdapter(adLuggage);
        spLuggage.setSelection(0);

        spPassengers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is parsed back to a number, so the list entries must stay numeric
                // strings.
                passengers = Integer.parseInt(passengersList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spLuggage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                luggage = Integer.parseInt(luggageList.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /* =========================
       Listeners
       ========================= */

    private void initListeners() {

        // Time Picker
        txtTime.setOnClickListener(v -> openTimePicker());

        // Extra Switches
        SwitchCompat[] switches = {
                swOrigin2,
                swOrigin3,
                swDest2,
                swDest3,
                swRoundTrip
        };

        // Any switch change recomputes the whole invoice from the current state of all five
        // switches.
        for (SwitchCompat s : switches) {
            s.setOnCheckedChangeListener((buttonView, isChecked) -> updateInvoice());
        }

        // Back
        btnBack.setOnClickListener(v -> requireActivity().onBackPressed());

        btnSubmit.setOnClickListener(v -> {

            // The right button dismisses the dialog and opens the dialer with a fixed number
            // filled in, without placing the call; the left button dismisses it and opens a web
            // address.
            new ShowAlert(getContext()).AlertDialog("set_service", null,
                    new ShowAlert.ClickOfLinear() {
                @Override
                public void linear_right(Dialog con) {

                    con.dismiss();

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:09000000000"));
                    startActivity(intent);

                }

                @Override
                public void linear_left(Dialog con) {
                    con.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://booking.example"));
                    startActivity(intent);
                }
            });

        });
    }

    /* =========================
       Time Picker
       ========================= */

    private void openTimePicker() {

        // Opens at 12:00 in 24-hour mode; the chosen time is kept only as the text of txtTime.
        TimePickerDialog dialog =
                new TimePickerDialog(
                        getContext(),
                        (view, hourOfDay, minute) -> {

                            // Zero-padded with Locale.US, so hour 9 and minute 5 become "09:05".
                            String t = String.format(
                                    Locale.US,
                                    "%02d:%02d",
                                    hourOfDay,
                                    minute
                            );

                            txtTime.setText(t);
                        },
                        12,
                        0,
                        true
                );

        dialog.show();
    }

    /* =========================
       Invoice
       ========================= */

    private void updateInvoice() {

        // Reset first so repeated calls do not add the surcharges again.
        extraPrice = 0;

        // Each checked stop switch adds a fixed 1,000,000, so all four give 4,000,000.
        if (swOrigin2.isChecked()) extraPrice += 1_000_000;
        if (swOrigin3.isChecked()) extraPrice += 1_000_000;
        if (swDest2.isChecked()) extraPrice += 1_000_000;
        if (swDest3.isChecked()) extraPrice += 1_000_000;

        finalPrice = basePrice + extraPrice;

        // Adds half the base using integer division, kept out of extraPrice: base 3,000,001 with
        // two stops and a round trip gives extra 2,000,000 and final 3,000,001 + 2,000,000 +
        // 1,500,000 = 6,500,001.
        if (swRoundTrip.isChecked()) {
            finalPrice += basePrice / 2;
        }

        txtBasePrice.setText("قیمت پایه: " + format(basePrice));
        txtExtraPrice.setText("هزینه اضافی: " + format(extraPrice));
        txtFinalPrice.setText("مبلغ نهایی: " + format(finalPrice));
    }

    /**
     * Uses the same formatting chain and rial suffix as the price list in SelectCarAdapter.
     */
    private String format(long price) {
        return ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(price))) + " ریال";
    }
}
