/*
 * Collects a four-digit activation code, either typed or filled in automatically from an SMS
 * caught by the SMS Retriever, and sends it with the user id to ApiAuth.CheckActiveCode. Each
 * field's text watcher moves focus forward and re-checks all four fields, so the code is submitted
 * as soon as the last one is filled; the button uses the same check. A one-minute countdown runs
 * on a Timer while the screen is shown. On success the app opens MainActivity and closes the login
 * host, and on error the controls come back with a support dialog for known codes.
 */
package com.galvotor.clickgasht.Auth.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.ShowAlert;
import com.galvotor.clickgasht.Action.SmsBroadcastReceiver;
import com.galvotor.clickgasht.Auth.ApiAuth;
import com.galvotor.clickgasht.R;
import com.galvotor.clickgasht.SetService.MainActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActiveCodeFragment extends Fragment {
    View view;
    /**
     * The order here sets both the digit order of the sent code and the order in which SMS
     * autofill fills the fields.
     */
    int[] editIds = {R.id.Et_1, R.id.Et_2, R.id.Et_3, R.id.Et_4};
    TextInputEditText[] edits;
    TextView phone_info, Tv_timer;
    MaterialButton btn_send_code;
    String mobile, id_user;
    Timer timer;
    /**
     * Remaining countdown in milliseconds; it is only changed inside runOnUiThread.
     */
    long timercount;
    ApiAuth apiAuth;
    private SmsBroadcastReceiver smsBroadcastReceiver;
    SpinKitView progress_active_code;

    /**
     * mobile is only displayed on screen, while id_user is what gets sent with the code.
     */
    public ActiveCodeFragment(String mobile, String id_user) {
        this.mobile = mobile;
        this.id_user = id_user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_active_code, container, false);
        Cast();
        // The retriever listens for a matching SMS and delivers it as a broadcast, which the
        // receiver registered below catches.
        SmsRetrieverClient client = SmsRetriever.getClient(requireContext());
        client.startSmsRetriever();
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // Writes one character per field, stopping at whichever is shorter, the code or the four
        // fields. Each setText fires that field's TextWatcher, so filling the last field submits
        // the code automatically.
        smsBroadcastReceiver.setListener(otp -> {
            for (int i = 0; i < otp.length() && i < editIds.length; i++) {
                TextInputEditText et = view.findViewById(editIds[i]);
                et.setText(String.valueOf(otp.charAt(i)));
            }
        });
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the activity and removed in onDestroy; it is exported because the
        // retriever broadcast comes from outside the app.
        ContextCompat.registerReceiver(requireActivity(), smsBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        return view;
    }

    void Cast() {
        apiAuth = new ApiAuth(getContext());
        phone_info = view.findViewById(R.id.phone_info);
        phone_info.setText(" یک کد به شماره " + ActionClass.SetNumberFa(mobile) + " ارسال شده است. ");
        Tv_timer = view.findViewById(R.id.Tv_timer);
        btn_send_code = view.findViewById(R.id.btn_send_code);
        progress_active_code = view.findViewById(R.id.progress_active_code);
        edits = new TextInputEditText[editIds.length];
        for (int i = 0; i < editIds.length; i++) {
            edits[i] = view.findViewById(editIds[i]);
        }
        for (int i = 0; i < edits.length; i++) {
            // Copied into a final local so that each listener keeps its own field position.
            final int index = i;
            edits[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // نیازی به پیاده‌سازی خاصی در این متد نیست.
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // نیازی به پیاده‌سازی خاصی در این متد نیست.
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // A non-blank entry moves focus to the next field, except in the last one.
                    // Every change, deletions included, re-runs the completeness check.
                    String value = s.toString().trim();
                    if (!value.isEmpty() && index < edits.length - 1) {
                        edits[index + 1].requestFocus();
                    }
                    checkAndSendCode(edits);
                }
            });
            // Delete pressed in an empty field moves back to the previous field and puts the
            // cursor at its end. Returning false lets the field still handle the key itself.
            edits[i].setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (edits[index].getText().toString().isEmpty() && index > 0) {
                        edits[index - 1].requestFocus();
                        edits[index - 1].setSelection(edits[index - 1].getText().length());
                    }
                }
                return false;
            });
        }
        // The button runs the same check, so nothing is sent while any field is blank.
        btn_send_code.setOnClickListener(v -> checkAndSendCode(edits));
        gettime();
    }

    /**
     * Joins the trimmed values in field order, so "1", "2", "3", "4" become "1234". It returns
     * silently as soon as any field is empty.
     */
    void checkAndSendCode(TextInputEditText[] edits) {
        StringBuilder codeBuilder = new StringBuilder();
        for (TextInputEditText edit : edits) {
            String value = edit.getText().toString().trim();
            if (value.isEmpty()) {
                return; // تمام فیلدهای کد فعال‌سازی باید پر شوند
            }
            codeBuilder.append(value);
        }
        // فراخوانی API تأیید کد:
        btn_send_code.setVisibility(View.GONE);
        String code_send=codeBuilder.toString();
        progress_active_code.setVisibility(View.VISIBLE);
        Tv_timer.setVisibility(View.GONE);
        apiAuth.CheckActiveCode(id_user, code_send, "register", new ApiAuth.ResponseBack() {
            @Override
            public void success(String data) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                // MainActivity starts with FLAG_ACTIVITY_NEW_TASK, and the timer is cancelled
                // before the host activity finishes so it stops ticking.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                timer.cancel();
                getActivity().finish();
            }

            @Override
            public void error(String data) {
                if (getActivity() == null) return;
                btn_send_code.setVisibility(View.VISIBLE);
                progress_active_code.setVisibility(View.GONE);
                Tv_timer.setVisibility(View.VISIBLE);
                // Only these two codes open a dialog; any other error text just restores the
                // controls.
                if (data.equals("no_user")){
                    new ShowAlert(getActivity()).DialogSupport("no_user");
                } else if (data.equals("active_code")) {
                    new ShowAlert(getActivity()).DialogSupport("active_code");
                }
            }
        });
    }

    /**
     * Ticks every second with no initial delay, so the first label shows 59. After 60 ticks the
     * count reaches 0, the timer cancels itself and the label shows zero.
     */
    void gettime() {
        timercount = 60000;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the count and the label are changed on
                // the UI thread.
                getActivity().runOnUiThread(() -> {
                    timercount = timercount - 1000;
                    String time = getTimeText(timercount);
                    Tv_timer.setText("ارسال مجدد کد تایید تا " + time + " ثانیه");
                    if (timercount == 0) {
                        timer.cancel();
                        Tv_timer.setText("00 : 00 ");
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Converts to whole seconds, zero-padded to two ASCII digits whatever the device locale: 59000
     * gives "59" and 5000 gives "05".
     */
    public String getTimeText(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        return String.format(Locale.ENGLISH, "%02d", totalSeconds);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and unregisters the receiver that onCreateView registered.
        timer.cancel();
        requireActivity().unregisterReceiver(smsBroadcastReceiver);
        super.onDestroy();
    }
}
