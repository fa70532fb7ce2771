/*
 * A FrameLayout that inflates a layout holding an action button and a RelativeLayout panel of item
 * icons, and toggles that panel with scale animations when the button is clicked. setItems appends
 * MenuItems and builds one ImageView per new item, placed by dp margins. Tapping an item, when a
 * listener is set, swaps icons, notifies the listener, records the index and closes the panel.
 * mItems and mItemViews stay index-aligned, and mIndex and isOpen are shared by the click handlers
 * and toggle.
 */
package com.zallerex.sectormenu;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形菜单
 */
public class SectorMenu extends FrameLayout {
    private Context mContext;
    private ImageButton ibMenuAction; // 打开/关闭
    private RelativeLayout rlMenuItems; // 菜单项
    private List<MenuItem> mItems = new ArrayList<>();
    private List<ImageView> mItemViews = new ArrayList<>();
    /**
     * Index into both mItems and mItemViews; it starts at 0, so the first tap restores item 0's
     * normal icon.
     */
    private int mIndex = 0;
    /**
     * Flipped only by toggle; it starts false to match the panel being GONE.
     */
    private boolean isOpen = false;

    private Drawable mActionOpenDrawable;
    private Drawable mActionCloseDrawable;
    private OnSelectListener mSelectListener;

    public SectorMenu(@NonNull Context context) {
        super(context);

        mContext = context;

        initView();
    }

    public SectorMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_sector_menu, null);
        ibMenuAction = view.findViewById(R.id.ib_sector_menu_action);
        ibMenuAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        rlMenuItems = view.findViewById(R.id.rl_sector_menu_items);
        rlMenuItems.setVisibility(GONE);

        addView(view);
    }

    /**
     * 设置扇形菜单项
     */
    public void setItems(List<MenuItem> items) {
        // Items are appended, not replaced, so passing the same list twice duplicates them.
        mItems.addAll(items);

        attachToMenu();
    }

    /**
     * 构建扇形菜单
     */
    private void attachToMenu() {
        // Views already built for earlier items are kept; only the new items get one.
        for (int i = mItemViews.size(); i < mItems.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            final MenuItem item = mItems.get(i);
            // Each view starts with getNicon; getSicon is shown only while that item is selected.
            imageView.setImageDrawable(getResources().getDrawable(item.getNicon(), null));

            final int curr = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap does nothing: no icon swap and no close.
                    if (mSelectListener != null) {
                        // The old icon is restored before the new one is set, so tapping the
                        // already selected item still leaves it showing getSicon.
                        ImageView old = mItemViews.get(mIndex);
                        old.setImageDrawable(getResources().getDrawable(mItems.get(mIndex).getNicon(),
                                null));
                        imageView.setImageDrawable(getResources().getDrawable(item.getSicon(),
                                null));

                        mSelectListener.onSelect(item);
                        // Updated after onSelect, so the listener runs while mIndex still points
                        // at the previous item.
                        mIndex = curr;
                        // Items can be tapped only while the panel is visible, so this toggle
                        // closes the menu.
                        toggle();
                    }
                }
            });
            rlMenuItems.addView(imageView);

            // The params exist only after addView, because the RelativeLayout generates default
            // params for a child added without them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    imageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // For example, 25dp at density 1.5 gives 25 × 1.5 + 0.5 = 38 px.
            params.width = dip2px(item.getWidth());
            params.height = dip2px(item.getHeight());
            params.topMargin = dip2px(item.getY());
            params.leftMargin = dip2px(item.getX());

            mItemViews.add(imageView);
        }
    }

    /**
     * 扇形菜单项选择监听器
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置展开状态扇形菜单图标
     */
    public void setActionOpenImage(Drawable drawable) {
        // This is only stored and takes effect on the next open.
        this.mActionOpenDrawable = drawable;
    }

    /**
     * 设置闭合状态扇形菜单图标
     */
    public void setActionCloseDrawable(Drawable drawable) {
        this.mActionCloseDrawable = drawable;

        // This is applied at once because the menu starts closed.
        ibMenuAction.setBackground(mActionCloseDrawable);
    }

    /**
     * 设置扇形菜单背景
     */
    public void setBackground(Drawable drawable) {
        // View's constructor sets a layout's android:background before initView has run.
        if (rlMenuItems == null) {
            super.setBackground(drawable);
            return;
        }
        // After init, the background goes to the items panel, not to this view.
        rlMenuItems.setBackground(drawable);
    }

    /**
     * 打开或闭合扇形菜单
     */
    public void toggle() {
        // The state is flipped before branching, so isOpen already holds the new state inside open
        // and close.
        isOpen = !isOpen;

        if (isOpen) {
            open();
        } else {
            close();
        }
    }

    /**
     * 展开扇形菜单
     */
    private void open() {
        ibMenuAction.setBackground(mActionOpenDrawable);

        // The button pops from zero to full size over 200 ms while its drawable changes.
        PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(ibMenuAction,
                pvhsX, pvhsY);
        animation.setDuration(200);
        animation.start();
        rlMenuItems.setVisibility(VISIBLE);

        // The pivot sits at 80% of the width and height, so the panel grows out from near its
        // bottom-right corner.
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.8f);
        anim.setDuration(500);
        rlMenuItems.startAnimation(anim);
    }

    /**
     * 闭合扇形菜单
     */
    private void close() {
        ibMenuAction.setBackground(mActionCloseDrawable);

        PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(ibMenuAction,
                pvhsX, pvhsY);
        animation.setDuration(200);
        animation.start();
        // The panel is hidden before the 500 ms shrink starts.
        rlMenuItems.setVisibility(GONE);

        ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.8f);
        anim.setDuration(500);
        rlMenuItems.startAnimation(anim);
    }

    /**
     * dp转px
     */
    public int dip2px(float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dipValue * scale + 0.5f);
    }

    // 菜单选择监听器
    public interface OnSelectListener {
        /**
         * Called with the tapped item after the icons are swapped and before the menu closes.
         */
        void onSelect(MenuItem item);
    }
}
