/*
 * Shows a five-step rating dialog with an optional comment box, and passes the result to a
 * listener when the user sends or cancels. onCreateDialog inflates the layout, binds its views,
 * restores any saved FeedBackItem, and wires every click handler before wrapping the view in a
 * MaterialDialog. The five icon handlers and showOkState share the score field and repaint the
 * same status header, icons and connecting lines. The send handler reads score and the comment box
 * into feedBackItem. setFeedBackItem and setListener are meant to be called before the dialog is
 * shown.
 */
package com.miretor.wings.ui;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.utility.TypefaceUtils;

/**
 * This dialog is for collecting feedback from user.
 * It has a five-step rating, and a comment box
 * Also call back listeners are available to get data after the dialog is closed
 */
public class FeedbackViewDialog extends DialogFragment {
    /**
     * Receives onSubmit or onClose. It is not put in the saved state, so a dialog rebuilt by the
     * system has no listener until setListener is called again, and both buttons still dismiss
     * because they check for null.
     */
    private OnFeedbackClickListener listener;
    private LayoutInflater layoutInflater;
    /**
     * Given by setFeedBackItem or restored from saved state. The send handler writes into this
     * same object and hands it back, so a caller that passed an item sees it changed in place.
     */
    private FeedBackItem feedBackItem;
    /**
     * Holds 1 to 5 once onCreateDialog has run, because it is set to 3 there. It is not saved, so
     * a rebuilt dialog starts again at 3.
     */
    private Integer score = 0;

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;

    @BindView(R.id.imageLayer)
    RelativeLayout imageBackground;

    @BindView(R.id.title_question)
    TextView title;

    @BindView(R.id.statusImage)
    ImageView statusImage;

    @BindView(R.id.statusText)
    TextView statusText;

    @BindView(R.id.image1)
    ImageView terribleImage;

    @BindView(R.id.layer1)
    LinearLayout badLayer;

    @BindView(R.id.line)
    View badLine;

    @BindView(R.id.image2)
    ImageView badImage;

    @BindView(R.id.layer2)
    LinearLayout okLayer;

    @BindView(R.id.line2)
    View okLine;

    @BindView(R.id.image3)
    ImageView okImage;

    @BindView(R.id.layer3)
    LinearLayout goodLayer;

    @BindView(R.id.line3)
    View goodLine;

    @BindView(R.id.image4)
    ImageView goodImage;

    @BindView(R.id.layer4)
    LinearLayout amazingLayer;

    @BindView(R.id.lin4)
    View amazingLine;

    @BindView(R.id.image5)
    ImageView amazingImage;

    @BindView(R.id.image_description)
    ImageView commentImage;

    @BindView(R.id.commentText)
    EditText commentText;

    @BindView(R.id.feedbackCancel)
    Button feedbackCancel;

    @BindView(R.id.feedbackSend)
    Button feedbackSend;



    /**
     * Grows statusImage from its centre with a circular clip. It is called only by the icon
     * handlers, not by the initial showOkState.
     */
    private void revealStatusImage() {
        // get the center for the clipping circle
        int cx = statusImage.getWidth() / 2;
        int cy = statusImage.getHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(statusImage.getWidth(), statusImage.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = ViewAnimationUtils.createCircularReveal(statusImage, cx, cy, 0, finalRadius);

        // The view is made visible before the animation starts so the reveal is seen. This matters
        // because showOkState never changes the visibility, which stays as the layout sets it
        // until the first tap.
        statusImage.setVisibility(View.VISIBLE);

        if(anim != null) {
            anim.start();
        }
    }

    /**
     * Keeps what the setters gave, so that a dialog rebuilt after rotation or process death has it
     * again in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("feedback_item", feedBackItem);
    }

    /**
     * Use this method to show and handle user interaction
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over a setter value only when the system rebuilds the fragment. On a
        // first show the item from setFeedBackItem, possibly null, is kept.
        if (savedInstanceState != null) {
            feedBackItem = (FeedBackItem) savedInstanceState.getSerializable("feedback_item");
        }
        layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.feedback_view, null);
        // Fills the @BindView fields. They must be set before the listeners and showOkState below
        // touch them.
        ButterKnife.bind(this, view);

        feedbackCancel = view.findViewById(R.id.feedbackCancel);
        feedbackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });

        feedbackSend = view.findViewById(R.id.feedbackSend);
        feedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a supplied item, a new one is made, so onSubmit never gets null.
                if (feedBackItem == null) {
                    feedBackItem = new FeedBackItem();
                }
                // The score is always written. The comment is written only when the box is
                // non-empty, so an empty box leaves any comment already on a supplied item
                // unchanged.
                feedBackItem.setScore(score);
                String comment = commentText.getText().toString();
                if (comment != null && !comment.isEmpty())
                    feedBackItem.setComment(comment);
                if (listener != null) {
                    listener.onSubmit(feedBackItem);
                }
                dismiss();
            }
        });

        // hasFocus is ignored, so the comment icon switches to its done drawable on the first
        // focus change, whether focus is gained or lost, and never switches back.
        commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                commentImage.setImageDrawable(getResources().getDrawable(R.drawable.done_state_5));
            }
        });

        // Starts every dialog at the middle rating, matching the state painted by showOkState.
        score = 3;
        showOkState();

        // Each of the five handlers follows one pattern. It sets score to the icon's rank,
        // repaints the header, text and large image, and reveals the image. Lines up to the
        // selection get #353a5f and lines after it get #FFBBBBBB. Icons below the selection show
        // normal_terrible_icon and icons above show normal_good_icon. Example for score 4:
        // badLine, okLine and goodLine take #353a5f, amazingLine takes #FFBBBBBB, the three lower
        // icons show normal_terrible_icon, and amazingImage shows normal_good_icon.
        terribleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 1;
                statusText.setText(getResources().getString(R.string.feedback_status_terrible));
                imageBackground.setBackgroundColor(Color.parseColor("#E91E63"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_terribe_icon));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_terrible_icon));
                badLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
            }
        });

        badImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 2;
                statusText.setText(getResources().getString(R.string.feedback_status_bad));
                imageBackground.setBackgroundColor(Color.parseColor("#ff9800"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_bad_icon));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_bad_icon));
                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
            }
        });

        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 3;
                statusText.setText(getResources().getString(R.string.feedback_status_ok));
                imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_ok_icon));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_ok_icon));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
            }
        });

        goodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 4;
                statusText.setText(getResources().getString(R.string.feedback_status_very_good));
                imageBackground.setBackgroundColor(Color.parseColor("#4cad50"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_very_good_icon));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_very_good_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_good_icon));
            }
        });

        amazingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 5;
                statusText.setText(getResources().getString(R.string.feedback_status_amazing));
                imageBackground.setBackgroundColor(Color.parseColor("#00bcd4"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_amazing_icon));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#353a5f"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_amazing_icon));
            }
        });

        // autoDismiss(false) leaves closing to the custom Cancel and Send buttons, which each call
        // dismiss() themselves.
        Dialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .autoDismiss(false)
                .build();
        // A transparent window background lets the custom layout's own background be the visible
        // dialog shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, title, statusText, commentText, feedbackSend, feedbackCancel);
        return dialog;
    }

    /**
     * Paints the same state as the okImage handler, without the reveal, and leaves goodLine,
     * goodImage, amazingLine and amazingImage as the layout defines them. It reads bound views, so
     * it must run after ButterKnife.bind.
     */
    private void showOkState() {
        statusText.setText(getResources().getString(R.string.feedback_status_ok));
        imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.expanded_ok_icon));

        terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
        badLine.setBackgroundColor(Color.parseColor("#353a5f"));
        badImage.setImageDrawable(getResources().getDrawable(R.drawable.normal_terrible_icon));
        okLine.setBackgroundColor(Color.parseColor("#353a5f"));
        okImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_ok_icon));

    }

    /**
     * onSubmit receives the filled item after Send. onClose is called after Cancel. Each fires
     * just before dismiss().
     */
    public interface OnFeedbackClickListener {
        void onSubmit(FeedBackItem item);
        void onClose();
    }

    public void setFeedBackItem(FeedBackItem item) {
        this.feedBackItem = item;
    }

    public void setListener(OnFeedbackClickListener feedbackListener){
        this.listener = feedbackListener;
    }
}
