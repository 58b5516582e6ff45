/*
 * Shows one row per price item: its category, its total price run through
 * ActionClass.GetformatInteger and SetNumberFa with a rial suffix, and, for three known English
 * category keys, a category image and a fixed note. Pressing a row's reserve button records that
 * row's index, redraws every row and then hands the row's item to the listener given to the
 * constructor.
 */
package com.galvotor.clickgasht.SetService.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.Server.ServerData;

import java.util.List;

public class SelectCarAdapter extends RecyclerView.Adapter<SelectCarAdapter.VH> {

    /**
     * Held by reference, not copied, so any change the owner makes to this list needs a notify
     * call before the rows reflect it.
     */
    private List<ServerData.PriceItem> list;
    private OnSelectListener listener;
    /**
     * -1 until a reserve button is pressed, then the index of the row whose button was pressed
     * last.
     */
    private int selectedPosition = -1;

    public interface OnSelectListener {
        void onSelect(ServerData.PriceItem item);
    }

    public SelectCarAdapter(List<ServerData.PriceItem> list, OnSelectListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_price, parent, false);

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position is valid only for this bind; the click lambda below captures it and the
        // item together.
        ServerData.PriceItem item = list.get(position);

        holder.txtCategory.setText(item.category);

        holder.txtPrice.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(item.total_price))) + " ریال");

        // Only the keys "Eco", "Eco+" and "VIP" set the image and the note; with any other key a
        // recycled holder keeps the image and note of the row it showed before.
        if (item.category_en.equals("Eco")){
            holder.img_cat.setImageResource(R.drawable.category_eco);
            holder.txtNotesCat.setText("شامل خودرو های سمند،پژو پارس و پژو ۴۰۵ میباشد");
        }

        if (item.category_en.equals("Eco+")){
            holder.img_cat.setImageResource(R.drawable.category_eco_plus);
            holder.txtNotesCat.setText("شامل خودرو های شاهین،دنا، تارا و برلیانس میباشد");
        }

        if (item.category_en.equals("VIP")){
            holder.txtNotesCat.setText("شامل خودرو های سوناتا، هیوندا اکسنت و تویوتا کمری میباشدد");
            holder.img_cat.setImageResource(R.drawable.category_vip);
        }


        // notifyDataSetChanged rebinds every visible row, and only then does the listener get the
        // item captured at bind time.
        holder.btn_reserve.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            listener.onSelect(item);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets values.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView txtCategory;
        TextView txtPrice;
        TextView txtNotesCat;
        ImageView img_cat;
        MaterialButton btn_reserve;

        VH(View v) {
            super(v);
            txtCategory = v.findViewById(R.id.txtCategory);
            txtPrice = v.findViewById(R.id.txtPrice);
            txtNotesCat = v.findViewById(R.id.txtNotesCat);
            img_cat = v.findViewById(R.id.img_cat);
            btn_reserve = v.findViewById(R.id.btn_reserve);
        }
    }
}
