/*
 * Runs the booking steps in MainActivity against StandIn: choosing origin, destination and date,
 * listing prices for a route, and building the invoice with extras and a time. It also covers the
 * error states when the server cannot be reached. Each test calls start() to clear the cached city
 * list and build a new activity. Later steps are entered directly through show() and the
 * fragments' factory methods rather than by clicking through.
 */
package com.galvotor.clickgasht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.clickgasht.Server.ServerData;
import com.galvotor.clickgasht.SetService.CityRepository;
import com.galvotor.clickgasht.SetService.MainActivity;
import com.galvotor.clickgasht.SetService.Fragment.SelectCarFragment;
import com.galvotor.clickgasht.SetService.Fragment.SelectCityFragment;
import com.galvotor.clickgasht.SetService.Fragment.SetDataFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Starts the booking screen as on a fresh start of the app, before the city list is loaded. */
    void start() throws Exception {
        // The list is a static field that outlives each activity; resetting it to null makes the
        // activity load it again, so hasData really waits for the request.
        Field cities = CityRepository.class.getDeclaredField("cities");
        cities.setAccessible(true);
        cities.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    void show(Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).addToBackStack(null).commit();
        // Runs the commit at once so the fragment's views exist when the next line looks them up.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    String toastAfterContinue() {
        main.findViewById(R.id.btnContinue).performClick();
        return AuthTest.toast();
    }

    static View row(RecyclerView list, int position) {
        // Under Robolectric a RecyclerView binds no rows until it is measured and laid out. A 1080
        // by 1920 pass lays out the first rows, and a position outside that area gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the city sheet from field, searches and taps the first city found. */
    void pick(int field, String search, int found) {
        main.findViewById(field).performClick();
        shown();
        // The picker is found by its tag CityPicker; the search text filters the list before the
        // count is checked and the first row is tapped.
        View sheet = main.getSupportFragmentManager().findFragmentByTag("CityPicker").requireView();
        ((EditText) sheet.findViewById(R.id.edtSearch)).setText(search);
        RecyclerView cities = sheet.findViewById(R.id.rvCities);
        assertEquals(found, cities.getAdapter().getItemCount());
        row(cities, 0).performClick();
        shown();
    }

    @Test
    public void citiesAndDateLeadToThePrices() throws Exception {
        start();
        assertTrue(shown() instanceof SelectCityFragment);
        // The city request is asynchronous, and the picker needs the list before the first pick.
        StandIn.await(CityRepository::hasData);

        // Continue checks origin, destination, sameness and then date, in that order, each with
        // its own toast.
        assertEquals("شهر مبدا را انتخاب کنید", toastAfterContinue());
        pick(R.id.txtOrigin, "مشه", 1);
        assertEquals("مشهد", text(R.id.txtOrigin));
        assertEquals("شهر مقصد را انتخاب کنید", toastAfterContinue());
        pick(R.id.txtDestination, "مشهد", 1);
        assertEquals("مبدا و مقصد نمی‌توانند یکسان باشند", toastAfterContinue());
        // An empty search lists all 10 cities, and the first, taken as destination, is the one
        // asserted next.
        pick(R.id.txtDestination, "", 10);
        assertEquals("تهران", text(R.id.txtDestination));
        assertEquals("تاریخ را انتخاب کنید", toastAfterContinue());

        main.findViewById(R.id.txtDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown();
        assertEquals("1370/01/01", text(R.id.txtDate));
        main.findViewById(R.id.btnContinue).performClick();
        assertTrue(shown() instanceof SelectCarFragment);
        assertEquals("1370/01/01", shown().getArguments().getString("date"));
    }

    @Test
    public void pricesForTheRouteLeadToTripDetails() throws Exception {
        start();
        show(SelectCarFragment.newInstance("تهران", "مشهد", null));
        // The loading layout shows first and is swapped for the content when the prices arrive.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLoading).getVisibility());
        StandIn.await(() -> main.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        assertEquals("سرویس دربستی تهران به مشهد", text(R.id.tv_show_name_route));
        assertEquals("۷۴۳ کیلومتر", text(R.id.tv_show_dis_route));
        RecyclerView prices = main.findViewById(R.id.rvPrices);
        assertEquals(3, prices.getAdapter().getItemCount());
        View vip = row(prices, 2), eco = row(prices, 0);
        assertEquals("وی آی پی", ((TextView) vip.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(R.drawable.category_vip, shadowOf(((ImageView) vip.findViewById(R.id.img_cat)).getDrawable()).getCreatedFromResId());
        // Prices show in Persian digits with thousands separators and the currency word; reserving
        // passes the same price to SetDataFragment as its base.
        assertEquals("۷۴,۳۰۰,۰۰۰ ریال", ((TextView) eco.findViewById(R.id.txtPrice)).getText().toString());
        eco.findViewById(R.id.btn_reserve).performClick();
        assertTrue(shown() instanceof SetDataFragment);
        assertEquals("قیمت پایه: ۷۴,۳۰۰,۰۰۰ ریال", text(R.id.txtBasePrice));

        // A route whose origin and destination are the same leads to the error layout.
        show(SelectCarFragment.newInstance("تهران", "تهران", null));
        StandIn.await(() -> main.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unreachableServerShowsErrors() throws Exception {
        String server = System.getProperty("clickgasht.server");
        // A port with no listener makes both the city list and the price request fail.
        System.setProperty("clickgasht.server", "http://localhost:1/");
        try {
            start();
            StandIn.await(() -> "خطا در دریافت لیست شهرها".equals(ShadowToast.getTextOfLatestToast()));
            main.findViewById(R.id.txtOrigin).performClick();
            // With no list loaded, tapping origin gives a toast about the list still loading.
            assertEquals("در حال دریافت لیست شهرها...", ShadowToast.getTextOfLatestToast());
            show(SelectCarFragment.newInstance("تهران", "مشهد", null));
            StandIn.await(() -> main.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("clickgasht.server", server);
        }
    }

    @Test
    public void invoiceFollowsExtrasAndRoundTrip() throws Exception {
        start();
        ServerData.PriceItem car = new ServerData.PriceItem();
        car.category_en = "Eco";
        // An odd total keeps the trailing 1 visible, so the sums below show that the base was
        // added and not rounded.
        car.total_price = 5_000_001;
        show(SetDataFragment.newInstance(car));
        assertEquals("هزینه اضافی: ۰ ریال", text(R.id.txtExtraPrice));
        assertEquals("مبلغ نهایی: ۵,۰۰۰,۰۰۱ ریال", text(R.id.txtFinalPrice));
        ((CompoundButton) main.findViewById(R.id.swOrigin2)).setChecked(true);
        ((CompoundButton) main.findViewById(R.id.swDest3)).setChecked(true);
        // Checking swOrigin2 and swDest3 adds 2,000,000 in extras.
        assertEquals("هزینه اضافی: ۲,۰۰۰,۰۰۰ ریال", text(R.id.txtExtraPrice));
        ((CompoundButton) main.findViewById(R.id.swDest3)).setChecked(false);
        ((CompoundButton) main.findViewById(R.id.swRoundTrip)).setChecked(true);
        // With swDest3 off and swRoundTrip on, the final is 5,000,001 plus 3,500,000 from
        // swOrigin2 and the round trip together.
        assertEquals("مبلغ نهایی: ۸,۵۰۰,۰۰۱ ریال", text(R.id.txtFinalPrice));

        main.findViewById(R.id.txtTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours and minutes are padded to two digits, so 9 and 5 show as 09:05.
        time.updateTime(9, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shown();
        assertEquals("09:05", text(R.id.txtTime));

        main.findViewById(R.id.btnSubmit).performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        // In the submit dialog, the right choice starts a dial intent for a phone number and the
        // left opens the booking site.
        submit.findViewById(R.id.linear_right).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:09000000000", dial.getAction() + " " + dial.getDataString());
        submit.findViewById(R.id.linear_left).performClick();
        assertEquals("https://booking.example", shadowOf(main).getNextStartedActivity().getDataString());

        // Back returns to SelectCityFragment, which sits under the invoice on the back stack.
        main.findViewById(R.id.btnBack).performClick();
        assertTrue(shown() instanceof SelectCityFragment);
    }
}
