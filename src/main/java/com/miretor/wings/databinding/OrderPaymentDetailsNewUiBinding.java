/*
 * Holds final, typed references to the views of the order_payment_details_new_ui layout. The
 * protected constructor stores them once, and callers then read them as fields. Both inflate
 * overloads end in ViewDataBinding.inflateInternal for that layout, with the three-argument one
 * supplying DataBindingUtil's default component. The result is cast to this type.
 */
package com.miretor.wings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.awsal.customer.R;

public abstract class OrderPaymentDetailsNewUiBinding extends ViewDataBinding {
  /**
   * Every field is final and assigned exactly once in the constructor below. The ordinal names,
   * firstValueText through eighteenthValueText, say nothing about content, so what each view shows
   * is decided by whatever code writes to it, not here.
   */
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout firstSectionLayout;

  @NonNull
  public final TableRow firstRow;

  @NonNull
  public final TableRow secondRow;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final TextView fourthValueText;

  @NonNull
  public final TextView fifthValueText;

  /**
   * The only Button among these fields. This class attaches no listener or text to it; it only
   * holds the reference.
   */
  @NonNull
  public final Button orderPaypalButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView sixthValueText;

  @NonNull
  public final TextView seventhValueText;

  @NonNull
  public final TextView eighthValueText;

  @NonNull
  public final TextView ninthValueText;

  @NonNull
  public final TextView tenthValueText;

  @NonNull
  public final TextView eleventhValueText;

  /**
   * thirdRow and fourthRow are TableRows like firstRow and secondRow, but they are declared and
   * passed further down the list. Their position in the parameter order, not their ordinal name,
   * decides which view they receive.
   */
  @NonNull
  public final TableRow thirdRow;

  @NonNull
  public final TableRow fourthRow;

  @NonNull
  public final TextView twelfthValueText;

  @NonNull
  public final TextView thirteenthValueText;

  @NonNull
  public final TextView fourteenthValueText;

  @NonNull
  public final TextView fifteenthValueText;

  @NonNull
  public final LinearLayout secondSectionLayout;

  @NonNull
  public final TextView sixteenthValueText;

  /**
   * The only TableLayout field, typed separately from the TableRow fields.
   */
  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final LinearLayout thirdSectionLayout;

  @NonNull
  public final TextView seventeenthValueText;

  @NonNull
  public final LinearLayout fourthSectionLayout;

  @NonNull
  public final TextView eighteenthValueText;

  @NonNull
  public final TextView totalAmountText;

  @NonNull
  public final TextView totalItemText;

  /**
   * Arguments are matched by position. Long runs of TextView parameters sit next to each other, so
   * swapping two of them in a caller's argument list compiles and silently gives each field the
   * other's view.
   */
  protected OrderPaymentDetailsNewUiBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull CardView cardContainer, @NonNull TextView titleText,
      @NonNull LinearLayout firstSectionLayout, @NonNull TableRow firstRow,
      @NonNull TableRow secondRow, @NonNull TextView firstValueText,
      @NonNull TextView secondValueText, @NonNull TextView thirdValueText,
      @NonNull TextView fourthValueText, @NonNull TextView fifthValueText,
      @NonNull Button orderPaypalButton, @NonNull ScrollView scrollView,
      @NonNull TextView sixthValueText, @NonNull TextView seventhValueText,
      @NonNull TextView eighthValueText, @NonNull TextView ninthValueText,
      @NonNull TextView tenthValueText, @NonNull TextView eleventhValueText,
      @NonNull TableRow thirdRow, @NonNull TableRow fourthRow,
      @NonNull TextView twelfthValueText, @NonNull TextView thirteenthValueText,
      @NonNull TextView fourteenthValueText, @NonNull TextView fifteenthValueText,
      @NonNull LinearLayout secondSectionLayout, @NonNull TextView sixteenthValueText,
      @NonNull TableLayout tableLayout, @NonNull LinearLayout thirdSectionLayout,
      @NonNull TextView seventeenthValueText, @NonNull LinearLayout fourthSectionLayout,
      @NonNull TextView eighteenthValueText, @NonNull TextView totalAmountText,
      @NonNull TextView totalItemText) {
    // Java requires this call first, so ViewDataBinding is set up with the component, root and
    // local-field count before any field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.titleText = titleText;
    this.firstSectionLayout = firstSectionLayout;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.firstValueText = firstValueText;
    this.secondValueText = secondValueText;
    this.thirdValueText = thirdValueText;
    this.fourthValueText = fourthValueText;
    this.fifthValueText = fifthValueText;
    this.orderPaypalButton = orderPaypalButton;
    this.scrollView = scrollView;
    this.sixthValueText = sixthValueText;
    this.seventhValueText = seventhValueText;
    this.eighthValueText = eighthValueText;
    this.ninthValueText = ninthValueText;
    this.tenthValueText = tenthValueText;
    this.eleventhValueText = eleventhValueText;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.twelfthValueText = twelfthValueText;
    this.thirteenthValueText = thirteenthValueText;
    this.fourteenthValueText = fourteenthValueText;
    this.fifteenthValueText = fifteenthValueText;
    this.secondSectionLayout = secondSectionLayout;
    this.sixteenthValueText = sixteenthValueText;
    this.tableLayout = tableLayout;
    this.thirdSectionLayout = thirdSectionLayout;
    this.seventeenthValueText = seventeenthValueText;
    this.fourthSectionLayout = fourthSectionLayout;
    this.eighteenthValueText = eighteenthValueText;
    this.totalAmountText = totalAmountText;
    this.totalItemText = totalItemText;
  }

  /**
   * Delegates with the default data binding component.
   */
  @NonNull
  public static OrderPaymentDetailsNewUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent() returns the current default component, which may be
    // null. It is forwarded unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OrderPaymentDetailsNewUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.order_payment_details_new_ui with root and attachToRoot used as in
    // LayoutInflater.inflate. The cast throws ClassCastException if the binding returned for that
    // layout is not of this type.
    return (OrderPaymentDetailsNewUiBinding) ViewDataBinding.inflateInternal(inflater, R.layout.order_payment_details_new_ui, root, attachToRoot, component);
  }
}
