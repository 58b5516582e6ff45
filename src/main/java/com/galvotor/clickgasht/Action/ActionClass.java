package com.galvotor.clickgasht.Action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.clickgasht.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers shared by the screens: connection check, the app's toast and number formatting.
 */
public class ActionClass {

    public static boolean internetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows text in the custom_toast layout.
     */
    public static void CustomToast(Context context, String text) {
        // With a null parent, the root's layout parameters from the XML are not applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView tv_title_toast = layout.findViewById(R.id.Tv_title_toast);
        tv_title_toast.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Turns Latin digits into Persian ones and leaves every other character, e.g. "09 12" gives "۰۹ ۱۲".
     */
    public static String SetNumberFa(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // The Persian digits ۰ to ۹ are contiguous, so '5' maps to '۰' + 5 = '۵'. Only ASCII
            // digits change.
            if (c >= '0' && c <= '9') result.setCharAt(i, (char) ('۰' + c - '0'));
        }
        return result.toString();
    }

    /**
     * Groups the digits of a whole number in threes, e.g. "5000000" gives "5,000,000".
     */
    public static String GetformatInteger(String number) {
        // US symbols keep ',' as the separator in every locale. Long.parseLong throws on "",
        // "5,000" or non-digits.
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(Long.parseLong(number));
    }
}
