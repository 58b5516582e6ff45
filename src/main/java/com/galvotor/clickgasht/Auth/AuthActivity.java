/*
 * Sets up the sign-in screen from activity_auth and, on a fresh start only, puts a LoginFragment
 * into fragmentContainer.
 */
package com.galvotor.clickgasht.Auth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.clickgasht.Auth.Fragment.LoginFragment;
import com.galvotor.clickgasht.R;

/**
 * The sign-in screen: hosts LoginFragment, RegisterFragment and ActiveCodeFragment.
 */
public class AuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // On restore, the fragment manager brings back the fragment that was showing, and
        // replacing it again would drop the user back to login.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new LoginFragment()).commit();
        }
    }
}
