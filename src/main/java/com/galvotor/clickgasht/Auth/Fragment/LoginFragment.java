/*
 * Shows the login form: a mobile number is checked with ApiAuth.validateMobile and sent through
 * ApiAuth.Login, with a spinner replacing the form card while the work runs. On success the
 * container is replaced with ActiveCodeFragment, carrying the mobile and the returned user id. On
 * failure the card returns and a dialog or toast is chosen from the error code. A link swaps in
 * RegisterFragment.
 */
package com.galvotor.clickgasht.Auth.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.ShowAlert;
import com.galvotor.clickgasht.Auth.ApiAuth;
import com.galvotor.clickgasht.R;

public class LoginFragment extends Fragment {
    View view;
    TextInputEditText edit_phone,edit_password;
    CardView card_login;
    MaterialButton btn_login;
    TextView tv_card_text;
    LinearLayout linear_reg;
    SpinKitView progress_login;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view=inflater.inflate(R.layout.fragment_login, container, false);
       Cast();
       return view;
    }
    /**
     * Reads views from view, so it must run after inflation.
     */
    void Cast(){
        card_login=view.findViewById(R.id.card_login);
        btn_login=view.findViewById(R.id.btn_login);
        progress_login=view.findViewById(R.id.progress_login);
        edit_phone=view.findViewById(R.id.edit_phone);
        linear_reg=view.findViewById(R.id.linear_reg);
        // The spinner is shown before validation, so every failure path below calls ShowText to
        // bring the card back.
        btn_login.setOnClickListener(view -> {
            ShowProgress();
            LoginProgress();
        });
        linear_reg.setOnClickListener(view -> {
            RegisterFragment registerFragment=new RegisterFragment();
            // The animation arguments cover enter, exit, pop-enter and pop-exit, and adding to the
            // back stack lets Back return to this login screen.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.fade_out_fragment,R.anim.fade_in_fragment,R.anim.slide_out).replace(R.id.fragmentContainer, registerFragment).addToBackStack(null).commit();
        });
    }
    void ShowProgress(){
        card_login.setVisibility(View.GONE);
        progress_login.setVisibility(View.VISIBLE);
    }
    void ShowText(){
        progress_login.setVisibility(View.GONE);
        card_login.setVisibility(View.VISIBLE);
    }
    void LoginProgress(){
        // validateMobile already shows its own toast on rejection, and the field error set below
        // is added on top of it.
        if (ApiAuth.validateMobile(getContext(),edit_phone.getText().toString())){
            String mobile=edit_phone.getText().toString();
            new ApiAuth(getContext()).Login(mobile, new ApiAuth.ResponseBack() {
                @Override
                public void success(String data) {
                    // The user id from the login response goes to the code screen, which sends it
                    // together with the entered code.
                    ActiveCodeFragment activeCodeFragment=new ActiveCodeFragment(mobile,data);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.fade_out_fragment,R.anim.fade_in_fragment,R.anim.slide_out).replace(R.id.fragmentContainer, activeCodeFragment).addToBackStack(null).commit();
                }

                @Override
                public void error(String data) {
                    ShowText();
                    // "active_user", "password" and "no_user" open support dialogs, with
                    // "active_user" mapped to the "login_active" dialog. Anything else, including
                    // the connection message, is shown as a toast.
                    switch (data) {
                        case "active_user":
                            new ShowAlert(getActivity()).DialogSupport("login_active");
                            break;

                        case "password":
                            new ShowAlert(getActivity()).DialogSupport("password");
                            break;

                        case "no_user":
                            new ShowAlert(getActivity()).DialogSupport("no_user");
                            break;

                        default:
                            ActionClass.CustomToast(getContext(), data);
                            break;
                    }
                }
            });
        }else {
            edit_phone.setError("شماره تلفن همراه صحیح نمیباشد");
            ShowText();
        }
    }
}
