/*
 * Shows full-screen, borderless dialogs whose icon and texts are picked by a type key. AlertDialog
 * gives the caller two buttons and reports the tap through ClickOfLinear. DialogSupport shows a
 * fixed error message with a single button that closes it. Each call builds a new Dialog on the
 * stored context, so that context must be able to host a window.
 */
package com.galvotor.clickgasht.Action;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.clickgasht.R;

public class ShowAlert {

    Context context;

    public ShowAlert(Context context) {
        this.context = context;
    }

    /**
     * Each type key is checked in its own if, so an unknown type leaves the layout's default texts
     * and icon, and a null type throws. For "wifi", "auth" and "update", a null description falls
     * back to built-in text. "set_service" ignores description.
     */
    public void AlertDialog (String type,String description,ClickOfLinear clickOfLinear){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        // A transparent window background lets the layout's own shape and margins show through
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image_alert = dialog.findViewById(R.id.image_alert);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_right = dialog.findViewById(R.id.tv_right);
        TextView tv_left = dialog.findViewById(R.id.tv_left);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        if (type.equals("wifi"))
        {
            image_alert.setImageResource(R.drawable.ic_wifi_off);
            tv_title.setText("عدم اتصال به اینترنت");
            if (description != null){
                tv_description.setText(description);
            }
            else {
                tv_description.setText("اتصال شما به اینترنت بر قرار نیست. برای استفاده از اپ به اینترنت متصل شوید");
            }
            tv_right.setText("اینترنت وای فای");
            tv_left.setText("اینترنت موبایل");
        }

        if (type.equals("set_service"))
        {
            image_alert.setImageResource(R.drawable.ic_car_blue);
            tv_title.setText("رزرو کردن سرویس");
            tv_description.setText("درحال حاضر به علت گرفتن درگاه پرداخت رزرو سرویس فقط از طریق تماس امکان پذیر میباشد");
            tv_right.setText("تماس با پشتیبانی");
            tv_left.setText("ورود به سایت");
        }

        if (type.equals("auth"))
        {
            image_alert.setImageResource(R.drawable.ic_account_auth);
            tv_title.setText("اعتبار سنجی");
            if (description!=null){
                tv_description.setText(description);

            }else {
                tv_description.setText("کاربر گرامی مشخصات شما یا مرکز منقضی شده است در صورت مشکل با بخش پشتیبانی تماس بگیرید");

            }
            tv_right.setText("ورود دوباره");
            tv_left.setText("تلاش دوباره");
        }

        if (type.equals("update"))
        {
            image_alert.setImageResource(R.drawable.ic_version_update);
            tv_title.setText("بروزرسانی برنامه");
            if (description != null){
                tv_description.setText(description);
            }else {
                tv_description.setText("نسخه جدید برنامه موجود است. آیا مایل به بروزرسانی برنامه و استفاده از قابلیت های جدید برنامه هستید ؟ ");
            }
            tv_right.setText("حتما");
            tv_left.setText("بعدا");
        }

        // The dialog is dismissed before the callback runs, so the callback receives a dialog that
        // is already closed and could show it again.
        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clickOfLinear.linear_right(dialog);
            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clickOfLinear.linear_left(dialog);
            }
        });

        dialog.show();

        // The size is set after show(), when the window exists. Copying the current attributes
        // first keeps everything but width and height, which become full screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Each type key sets only the title and description. With an unmatched type, the layout's
     * defaults remain.
     */
    public void DialogSupport (String type){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_support);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView btn =  dialog.findViewById(R.id.tv_btn);
        LinearLayout linear_call = dialog.findViewById(R.id.linear_call);
        ImageView imageView = dialog.findViewById(R.id.image_alert);

        if (type.equals("active_code"))
        {
            tv_title.setText("کد فعال سازی");
            tv_description.setText("کد فعال سازی وارد شده اشتباه میباشد بار دیگر تلاش فرمایید");
        }

        if (type.equals("login_active"))
        {
            tv_title.setText("خطا در ورود به حساب");
            tv_description.setText("کاربر شما فعال نشده ابتدا از طریق مرحله ثبت نام ثبت نام خود را انجام دهید با همین اطلاعات");
        }

        if (type.equals("password"))
        {
            tv_title.setText("رمز عبور");
            tv_description.setText("رمز عبور شما اشتباه میباشد بار دیگر تلاش فرمایید");
        }

        if (type.equals("no_user"))
        {
            tv_title.setText("کاربر");
            tv_description.setText("هیچ کاربری با این مشخصات برای ورود پیدا نشد لطفا بار دیگر تلاش فرماید ...");
        }

        if (type.equals("service_error"))
        {
            tv_title.setText("خطای ثبت سرویس");
            tv_description.setText("خطا در ثبت سرویس شما لطفا بار دیگر برای ثبت سرویس تلاش فرمایید");
        }

        // This button only closes the dialog. No result goes back to the caller.
        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The fade animation style is set before show() so that it also applies when the dialog
        // opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFade;

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Callback that hands back an id string.
     */
    public interface NobatResponse{
        void responseBack (String id);
    }

    /**
     * The two methods match the right and left buttons of AlertDialog. Each receives the dialog
     * that was just dismissed.
     */
    public interface ClickOfLinear{
        void linear_right (Dialog dialog);
        void linear_left (Dialog dialog);
    }
}
