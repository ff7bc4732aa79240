/*
 * Dialog that fetches the user's promotions and shows them as swipeable cards in a view pager with
 * a row of clickable dots, or shows an error panel instead. onViewCreated sets up the pager so
 * neighbouring cards peek in from both sides and overlap, then starts the load. A failed load
 * shows the panel with a retry button. A successful load shows the panel with a no-promotions
 * message and no retry when the list is empty or holds a "FIRSTFREE" code that preferences report
 * as available. Otherwise a new adapter receives the list, the dots are rebuilt, and during a
 * swipe the leaving card shrinks while the arriving card grows.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.List;

public class PromotionsFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.connection_failed_layout)
    RelativeLayout connectionFailed;
    @BindView(R.id.view_pager_layout)
    LinearLayout viewPagerLayout;
    @BindView(R.id.try_again_button)
    Button tryAgainButton;
    @BindView(R.id.promotions_view_pager)
    ViewPager viewPager;
    @BindView(R.id.promotions_pagination)
    LinearLayout paginationLayout;
    @BindView(R.id.error_text)
    TextView errorText;

    /**
     * Kept for the dp-to-pixel conversions in buildPagination, which runs only after a load
     * succeeds.
     */
    private DisplayMetrics displayMetrics;

    private PromotionsPagerAdapter pagerAdapter;

    /**
     * Each dot carries its page index as its tag, so one listener serves all the dots.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemPosition = (int) v.getTag();
            viewPager.setCurrentItem(itemPosition);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promotions_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        displayMetrics = getResources().getDisplayMetrics();
        pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());
        // Converts dp to pixels for this screen: at density 2.0, the 20dp overlap is 40px, the
        // 40dp side padding is 80px and the 16dp vertical padding is 32px.
        int overlapWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        int leftRightShift = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);

        // With clipping off, pages are also drawn inside the padding, so the side padding shows
        // parts of the neighbouring cards, and the negative margin makes neighbouring cards
        // overlap.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(-overlapWidth);
        viewPager.setPadding(leftRightShift, verticalPadding, leftRightShift, verticalPadding);
        // Keeps up to five pages on each side of the current one, so nearby child fragments stay
        // available for scaling in onPageScrolled.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);

        tryAgainButton.setOnClickListener(this::onTryAgainClicked);

        loadPromotions();
    }

    private void onTryAgainClicked(View view) {
        // The error panel is hidden before retrying; the pager layout stays hidden until a load
        // succeeds.
        connectionFailed.setVisibility(View.GONE);
        loadPromotions();
    }

    private void loadPromotions() {
        new GetUserPromotionsTask(userService, getActivity(), true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                viewPagerLayout.setVisibility(View.GONE);
                connectionFailed.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            @Override
            protected void onSuccess(List promos) {
                super.onSuccess(promos);
                ((WingApplication) getActivity().getApplication()).setPromotionsLoaded(true);
                if (promos.size() == 0) {
                    viewPagerLayout.setVisibility(View.GONE);
                    connectionFailed.setVisibility(View.VISIBLE);
                    tryAgainButton.setVisibility(View.GONE);
                    errorText.setText(R.string.you_dont_have_promotions);
                } else {
                    for (PromoCod p : (List<PromoCod>) promos) {
                        // One matching FIRSTFREE promotion is enough to hide every promotion, not
                        // only that one.
                        if ("FIRSTFREE".equals(p.getCode()) && PreferenceUtils.isFirstFreeAvailable()) {
                            viewPagerLayout.setVisibility(View.GONE);
                            connectionFailed.setVisibility(View.VISIBLE);
                            tryAgainButton.setVisibility(View.GONE);
                            errorText.setText(R.string.you_dont_have_promotions);
                            return;
                        }
                    }

                    // A fresh adapter is built for each successful load and attached below; until
                    // then the pager has no adapter.
                    pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());
                    pagerAdapter.setItems(promos);
                    viewPager.setAdapter(pagerAdapter);
                    // Pagination is built after setAdapter so that getCount and getCurrentItem
                    // refer to the new adapter.
                    buildPagination();
                    viewPagerLayout.setVisibility(View.VISIBLE);
                    connectionFailed.setVisibility(View.GONE);
                }
            }
        }.get();
    }

    private void buildPagination() {
        // Old dots are removed first, so a later load does not add a second set.
        paginationLayout.removeAllViews();
        View dot;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            dot = new View(getActivity());
            // The dot is added before its layout params are read, because addView gives it
            // LinearLayout.LayoutParams; read before adding, they would be null and the
            // assignments below would throw.
            paginationLayout.addView(dot);

            int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.width = dimension;
            layoutParams.height = dimension;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            dot.setLayoutParams(layoutParams);

            dot.setBackgroundResource(R.drawable.promotions_pagination_selector);

            dot.setTag(i);
            // Only the dot of the current page starts selected; onPageSelected moves the selection
            // after that.
            dot.setSelected(i == viewPager.getCurrentItem());

            dot.setOnClickListener(pageClickListener);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset goes from 0 to 1 while the next page slides in: the current card shrinks
        // from 1.0 toward 0.7 and the next card grows from 0.7 toward 1.0. For example, an offset
        // of 0.5 gives a localScale of 0.15, so both cards are at 0.85.
        if (0 <= positionOffset && positionOffset <= 1f) {
            float localScale = positionOffset * 0.3f;
            float nextPageScale = 0.7f + localScale;
            float currentPageScale = 1 - localScale;

            ((PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position)).setScaleFactor(currentPageScale);

            // The last page has no next card to grow, and this check keeps the index inside the
            // adapter's range.
            if (position < pagerAdapter.getCount() - 1) {
                ((PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position + 1)).setScaleFactor(nextPageScale);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot at the new position and deselects all the others.
        for (int i = 0, n = paginationLayout.getChildCount(); i < n; i++) {
            paginationLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
