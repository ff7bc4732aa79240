/*
 * Shows one promotion card: an image loaded by Picasso from a URL with a progress bar that is
 * hidden once the image arrives, an upper-cased title, a subtitle, the code, and a button that
 * applies the code. setPromoCod has to be called before the view is created, because onViewCreated
 * reads promoCod once to fill the views and wires the button only when a promotion is set. The
 * parent pager resizes the card through setScaleFactor, which has no effect until onViewCreated
 * has found the page view.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.PromotionPageView;
import com.miretor.wings.utility.ToastUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment extends DialogFragment implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onViewCreated and set back to null by the
     * binding's unbind.
     */
    @BindView(R.id.promotion_img)
    ImageView promotionImg;
    @BindView(R.id.promotion_title)
    TextView promotionTitle;
    @BindView(R.id.promotion_sub_title)
    TextView promotionSubTitle;
    @BindView(R.id.promotion_code)
    TextView promotionCode;
    @BindView(R.id.get_reward_button)
    Button getRewardButton;
    @BindView(R.id.image_load_progress)
    MaterialProgressBar imageLoadProgress;

    private PromoCod promoCod;

    private PromotionPageView promotionPageView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_reward_button) {

            // The toast needs a non-null code, but the steps after it run whether or not it is
            // shown.
            if (this.promoCod != null && this.promoCod.getCode() != null) {
                ToastUtils.showSafeToast(getActivity(), "\"" + this.promoCod.getCode() + "\" promo code has been applied.");
            }

            // The promotion is stored even when promoCod is null. The activity must be a
            // BaseNavigationActivity or the cast throws, and requireNonNull throws if the fragment
            // is no longer attached.
            PreferenceUtils.setPromoCode(this.promoCod);
            ((BaseNavigationActivity) Objects.requireNonNull(getActivity())).onPromotionApplied();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promotions_child_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        promotionPageView = view.findViewById(R.id.promotion_page_view);

        if (promoCod != null) {

            // Picasso loads the image asynchronously, and the progress bar is hidden only in the
            // success callback.
            if (!TextUtils.isEmpty(promoCod.getImageUrl())) {
                Picasso.get()
                        .load(promoCod.getImageUrl())
                        .into(promotionImg, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageLoadProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            }else {
                // Fallback image when the promotion has no image URL
                promotionImg.setImageResource(2131231376);
            }

            // Each missing value is set as null, which leaves that text view empty.
            if (promoCod.getTitle() != null) {
                promotionTitle.setText(promoCod.getTitle().toUpperCase());
            } else {
                promotionTitle.setText(null);
            }
            if (promoCod.getSubtitle() != null) {
                promotionSubTitle.setText(promoCod.getSubtitle());
            } else {
                promotionSubTitle.setText(null);
            }

            if (promoCod.getCode() != null) {
                promotionCode.setText(promoCod.getCode());
            } else {
                promotionCode.setText(null);
            }

            // Putting the code view into the selected state is what a TextView needs before it can
            // run a marquee, if its layout enables one.
            promotionCode.setSelected(true);

            getRewardButton.setOnClickListener(this);
        }
    }

    /**
     * The page view is null until onViewCreated runs, so scale requests that arrive earlier are
     * ignored.
     */
    public void setScaleFactor(float scaleFactor) {
        if (promotionPageView != null)
            promotionPageView.setScaleFactor(scaleFactor);
    }

    /**
     * Returns this so the call can be chained onto the constructor, as
     * PromotionsPagerAdapter.getItem does.
     */
    public PromotionsChildFragment setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
        return this;
    }
}
