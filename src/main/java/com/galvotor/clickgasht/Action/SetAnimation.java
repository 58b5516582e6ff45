/*
 * Plays a YoYo animation on one view of an activity and can run a callback once its duration has
 * passed.
 */
package com.galvotor.clickgasht.Action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SetAnimation {

    Context context;

    public SetAnimation(Context context) {
        this.context = context;
    }

    public void animation (Techniques techniques,int id,int Second_Animation,int repeat,boolean appear_finish,Finish finish){

        // The context must be an Activity, because the view is looked up by id in its layout.
        YoYo.with(techniques)
                .duration(Second_Animation)
                .repeat(repeat)
                .playOn(((Activity) context).findViewById(id));

        if (appear_finish){
            // The delay is one duration, for example 800 ms, whatever repeat is set to.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish.finish();
                }
            },Second_Animation);
        }
    }

    public interface Finish{
        void finish ();
    }
}
