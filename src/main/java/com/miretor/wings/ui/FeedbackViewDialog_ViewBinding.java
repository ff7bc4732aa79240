/*
 * Copies view references from an inflated layout into the view fields of FeedbackViewDialog, and
 * clears them again later. The constructor looks up each view id in source and assigns it, with a
 * type check for typed fields. The four line ids are taken as plain View with no cast. unbind
 * nulls the same fields in the same order and may run only once per binding.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

/**
 * Implements Unbinder, so the owner can release every view reference with one call.
 */
public class FeedbackViewDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null value marks a binding that has already been
   * cleared.
   */
  private FeedbackViewDialog target;

  public FeedbackViewDialog_ViewBinding(FeedbackViewDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when an id is absent from
    // source or has the wrong type. A layout missing any bound view therefore fails at bind time
    // rather than at first use.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.imageLayer, "field 'imageBackground'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_question, "field 'title'", TextView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.statusImage, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.terribleImage = Utils.findRequiredViewAsType(source, R.id.image1, "field 'terribleImage'", ImageView.class);
    target.badLayer = Utils.findRequiredViewAsType(source, R.id.layer1, "field 'badLayer'", LinearLayout.class);
    target.badLine = Utils.findRequiredView(source, R.id.line, "field 'badLine'");
    target.badImage = Utils.findRequiredViewAsType(source, R.id.image2, "field 'badImage'", ImageView.class);
    target.okLayer = Utils.findRequiredViewAsType(source, R.id.layer2, "field 'okLayer'", LinearLayout.class);
    target.okLine = Utils.findRequiredView(source, R.id.line2, "field 'okLine'");
    target.okImage = Utils.findRequiredViewAsType(source, R.id.image3, "field 'okImage'", ImageView.class);
    target.goodLayer = Utils.findRequiredViewAsType(source, R.id.layer3, "field 'goodLayer'", LinearLayout.class);
    target.goodLine = Utils.findRequiredView(source, R.id.line3, "field 'goodLine'");
    target.goodImage = Utils.findRequiredViewAsType(source, R.id.image4, "field 'goodImage'", ImageView.class);
    target.amazingLayer = Utils.findRequiredViewAsType(source, R.id.layer4, "field 'amazingLayer'", LinearLayout.class);
    target.amazingLine = Utils.findRequiredView(source, R.id.lin4, "field 'amazingLine'");
    target.amazingImage = Utils.findRequiredViewAsType(source, R.id.image5, "field 'amazingImage'", ImageView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'commentImage'", ImageView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.commentText, "field 'commentText'", EditText.class);
    target.feedbackCancel = Utils.findRequiredViewAsType(source, R.id.feedbackCancel, "field 'feedbackCancel'", Button.class);
    target.feedbackSend = Utils.findRequiredViewAsType(source, R.id.feedbackSend, "field 'feedbackSend'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackViewDialog target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even a partly run unbind leaves
    // the binding marked as cleared.
    this.target = null;

    // Nulling each field drops the fragment's hold on the inflated views, so the views can be
    // freed while the fragment object lives on.
    target.dialogTitle = null;
    target.imageBackground = null;
    target.title = null;
    target.statusImage = null;
    target.statusText = null;
    target.terribleImage = null;
    target.badLayer = null;
    target.badLine = null;
    target.badImage = null;
    target.okLayer = null;
    target.okLine = null;
    target.okImage = null;
    target.goodLayer = null;
    target.goodLine = null;
    target.goodImage = null;
    target.amazingLayer = null;
    target.amazingLine = null;
    target.amazingImage = null;
    target.commentImage = null;
    target.commentText = null;
    target.feedbackCancel = null;
    target.feedbackSend = null;
  }
}
