/*
 * Shows the slides in a ViewPager2, one page per SlideItem with its image loaded by Glide and its
 * title over the bottom edge. From each setSlides call until the view is detached, it moves to the
 * next page every three seconds, wrapping from the last page to the first.
 */
package com.ahmadveb.itdev88.utils.imageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import slider.SlideItem;

/**
 * Stand-in for the image slider library (not served): the slides side by side in a ViewPager2,
 * each its picture with its title over it, turning to the next every three seconds.
 */
public class ImageSlider extends FrameLayout {

    private static final long PERIOD = 3000;

    private final ViewPager2 pager;
    private final List<SlideItem> slides = new ArrayList<>();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            postDelayed(this, PERIOD);
        }
    };

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        pager.setAdapter(new Adapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSlides(List<SlideItem> items) {
        slides.clear();
        slides.addAll(items);
        pager.getAdapter().notifyDataSetChanged();
        removeCallbacks(turn);
        postDelayed(turn, PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(0x88000000);
            title.setPadding(16, 8, 16, 8);
            page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            SlideItem slide = slides.get(position);
            Glide.with(page).load(slide.imageUrl).into((ImageView) page.getChildAt(0));
            ((TextView) page.getChildAt(1)).setText(slide.title);
        }

        @Override
        public int getItemCount() {
            return slides.size();
        }
    }
}
