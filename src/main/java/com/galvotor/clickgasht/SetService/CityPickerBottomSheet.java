/*
 * Bottom sheet for choosing the city at either end of a route. The isOrigin flag that newInstance
 * stores in the arguments is copied into the result, so one listener on the parent fragment
 * manager can tell which field to fill. The shown list is rebuilt from CityRepository on every
 * text change, and the adapter reads that list directly. A tap on a row publishes the choice and
 * dismisses the sheet.
 */
package com.galvotor.clickgasht.SetService;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.clickgasht.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of CityRepository, filtered as the user types; a tap sends the fragment result
 * "city_result" with "city" and "isOrigin" and closes the sheet.
 */
public class CityPickerBottomSheet extends BottomSheetDialogFragment {

    /**
     * Filtered cities, owned by this sheet. filter() refills the list in place and the adapter
     * reads it by position, so it must change only together with notifyDataSetChanged.
     */
    private final List<String> shown = new ArrayList<>();
    private final CityAdapter adapter = new CityAdapter();

    public static CityPickerBottomSheet newInstance(boolean isOrigin) {
        CityPickerBottomSheet sheet = new CityPickerBottomSheet();
        Bundle b = new Bundle();
        b.putBoolean("isOrigin", isOrigin);
        sheet.setArguments(b);
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_city_picker, container, false);
        RecyclerView rvCities = view.findViewById(R.id.rvCities);
        EditText edtSearch = view.findViewById(R.id.edtSearch);
        rvCities.setAdapter(adapter);
        // An empty search matches every city, since contains("") is true, so the sheet opens with
        // the full list.
        filter("");
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so " ab " searches for "ab"; the match is a case-sensitive
                // substring test.
                filter(s.toString().trim());
            }
        });
        return view;
    }

    private void filter(String search) {
        shown.clear();
        for (String city : CityRepository.getCities()) {
            if (city.contains(search)) shown.add(city);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * isOrigin is read back from the arguments that newInstance set; requireArguments throws if
     * the sheet was built without them.
     */
    private void select(String city) {
        Bundle result = new Bundle();
        result.putString("city", city);
        result.putBoolean("isOrigin", requireArguments().getBoolean("isOrigin"));
        getParentFragmentManager().setFragmentResult("city_result", result);
        dismiss();
    }

    class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String city = shown.get(position);
            TextView txtCity = holder.itemView.findViewById(R.id.txtCity);
            txtCity.setText(city);
            // The listener captures this row's city, so a recycled row gets a fresh listener with
            // its new city on each bind.
            holder.itemView.setOnClickListener(v -> select(city));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
