/*
 * Shows the registration form: a name of at least three characters and a valid mobile are required
 * before ApiAuth.Register is called. While the request runs, a spinner replaces the form card. On
 * success the container moves to ActiveCodeFragment with the mobile and the new user id. On any
 * failure the card returns and the message is shown as a toast. A link swaps in LoginFragment.
 */
package com.galvotor.clickgasht.Auth.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Auth.ApiAuth;
import com.galvotor.clickgasht.R;

public class RegisterFragment extends Fragment {
    View view;
    TextInputEditText edit_name,edit_phone;
    CardView card_register;
    MaterialButton btn_register;
    TextView tv_card_text,tv_text_toolbar;
    ImageView img_back;
    LinearLayout linear_log;
    SpinKitView progress_register;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_register, container, false);
        Cast();
        return view;
    }
    void Cast(){
        card_register=view.findViewById(R.id.card_register);
        btn_register=view.findViewById(R.id.btn_register);
        progress_register=view.findViewById(R.id.progress_register);
        edit_name=view.findViewById(R.id.edit_name);
        edit_phone=view.findViewById(R.id.edit_phone);
        // The spinner appears before the checks run, so every rejection path calls ShowText to
        // restore the form.
        btn_register.setOnClickListener(view -> {
            ShowProgress();
            RegisterProgress();
        });
        linear_log=view.findViewById(R.id.linear_log);
        linear_log.setOnClickListener(view -> {
            LoginFragment loginFragment=new LoginFragment();
            // Added to the back stack so that Back returns to this registration screen.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.fade_out_fragment,R.anim.fade_in_fragment,R.anim.slide_out).replace(R.id.fragmentContainer, loginFragment).addToBackStack(null).commit();
        });
    }
    void ShowProgress(){
        card_register.setVisibility(View.GONE);
        progress_register.setVisibility(View.VISIBLE);
    }
    void ShowText(){
        progress_register.setVisibility(View.GONE);
        card_register.setVisibility(View.VISIBLE);
    }
    void RegisterProgress(){
        String name=edit_name.getText().toString();
        // Names shorter than three characters are rejected, so "Al" fails and "Ali" passes; the
        // length test already covers the empty case.
        if (!name.isEmpty() && name.length()>=3){
            if (ApiAuth.validateMobile(getContext(),edit_phone.getText().toString())){
                String mobile=edit_phone.getText().toString();
                // On success the new user id goes to the code screen, the same hand-off that
                // LoginFragment makes after login.
                new ApiAuth(getContext()).Register(name, mobile, new ApiAuth.ResponseBack() {
                    @Override
                    public void success(String data) {
                        ActiveCodeFragment activeCodeFragment=new ActiveCodeFragment(mobile,data);
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.fade_out_fragment,R.anim.fade_in_fragment,R.anim.slide_out).replace(R.id.fragmentContainer, activeCodeFragment).addToBackStack(null).commit();
                    }

                    @Override
                    public void error(String data) {
                        ShowText();
                        // Any error text, whether from the server or the connection message, is
                        // shown unchanged as a toast.
                        ActionClass.CustomToast(getContext(), data);
                    }
                });
            }else {
                edit_phone.setError("شماره تلفن همراه صحیح نمیباشد");
                ShowText();
            }
        }else {
            // A bad name gets both a toast and a field error, and the mobile number is not checked
            // in that case.
            ActionClass.CustomToast(getContext(),"لطفا نام خود را به درستی وارد کنید");
            edit_name.setError("نام صحیح نمیباشد");
            ShowText();
        }
    }
}
