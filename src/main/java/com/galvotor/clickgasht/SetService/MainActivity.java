/*
 * Sets the booking layout and shows SelectCityFragment as the first step in the main container.
 */
package com.galvotor.clickgasht.SetService;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.SetService.Fragment.SelectCityFragment;

/**
 * The booking screen: hosts SelectCityFragment, SelectCarFragment and SetDataFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the shown fragment itself, so adding it
        // again would drop the step the user was on.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main, new SelectCityFragment()).commit();
        }
    }
}
