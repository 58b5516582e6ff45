/*
 * Shows three first-run slides in a ViewPager2. Each slide is built from the same index in the
 * images, titles and descriptions arrays. A row of dot ImageViews, one per slide, is redrawn on
 * every page change to mark the current page. The same callback swaps the next button for the
 * start button on the last page. Next moves one page forward. Start opens AuthActivity with the
 * enter and exit animations and finishes this activity, so back does not return to the intro.
 */
package com.galvotor.clickgasht.Intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvotor.clickgasht.Auth.AuthActivity;
import com.galvotor.clickgasht.R;

/**
 * First-run slides; the start button on the last one opens the sign-in screen.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * The three arrays are parallel: the adapter reads all of them at one position, and
     * images.length sets both the slide count and the number of dots, so they must stay the same
     * length.
     */
    int[] images = {R.drawable.item_slide_1, R.drawable.item_slide_2, R.drawable.item_slide_3};
    String[] titles = {"رزرو خودروی بین شهری", "مبدا، مقصد و تاریخ", "قیمت هر دسته خودرو"};
    String[] descriptions = {
            "سفر بین شهری خود را در چند مرحله ساده رزرو کنید",
            "شهر مبدا و مقصد و تاریخ سفر را انتخاب کنید",
            "قیمت خودروهای اقتصادی، اقتصادی پلاس و وی آی پی را ببینید و سفر خود را ثبت کنید"};
    ViewPager2 viewPager;
    LinearLayout indicatorLayout;
    View nextBtn, btn_start_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.indicatorLayout);
        nextBtn = findViewById(R.id.nextBtn);
        btn_start_pager = findViewById(R.id.btn_start_pager);
        // The dots are added with no image; each gets one when onPageSelected runs.
        for (int i = 0; i < images.length; i++) {
            ImageView dot = new ImageView(this);
            dot.setPadding(4, 0, 4, 0);
            indicatorLayout.addView(dot);
        }
        viewPager.setAdapter(new SlideAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                            i == position ? R.drawable.indicator_active : R.drawable.indicator_inactive);
                }
                // With three slides, position 2 is the last, so next hides and start shows; paging
                // back to 1 restores next.
                boolean last = position == images.length - 1;
                nextBtn.setVisibility(last ? View.GONE : View.VISIBLE);
                btn_start_pager.setVisibility(last ? View.VISIBLE : View.GONE);
            }
        });
        nextBtn.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        btn_start_pager.setOnClickListener(v -> {
            startActivity(new Intent(this, AuthActivity.class));
            // overridePendingTransition has to come right after startActivity to apply enter and
            // exit to this transition.
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        });
    }

    class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // the child views are looked up again on every bind.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView.findViewById(R.id.imageSlide)).setImageResource(images[position]);
            ((TextView) holder.itemView.findViewById(R.id.textTitle)).setText(titles[position]);
            ((TextView) holder.itemView.findViewById(R.id.textDesc)).setText(descriptions[position]);
        }

        @Override
        public int getItemCount() {
            return images.length;
        }
    }
}
