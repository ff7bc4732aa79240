/*
 * Holds typed references to the views of the order_details_fragment_view layout and offers static
 * inflate methods that produce a binding for it. Inflation passes from the three-argument inflate
 * to the four-argument one, which hands the layout id to ViewDataBinding.inflateInternal. The data
 * binding library then inflates the views and returns a concrete subclass. That subclass passes
 * every view to the protected constructor, which stores each in a public final field, so callers
 * read views straight from the binding instead of finding them by id.
 */
package com.miretor.wings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Left abstract without executeBindings, setVariable or the other abstract ViewDataBinding
 * methods, so only a subclass that implements them can be created. inflate returns such a subclass
 * typed as this class.
 */
abstract public class OrderDetailsFragmentViewBinding extends ViewDataBinding {
  /**
   * The fields below are declared in the same order as the constructor parameters that fill them.
   * Keeping both lists, and every subclass's super call, aligned is what lets a maintainer match a
   * view to its argument. Each field is assigned once and never changes, so repeated reads return
   * the same view object.
   */
  public final CardView cardViewFirst;

  public final CardView cardViewSecond;

  public final CardView cardViewThird;

  public final ImageView imageViewFirst;

  public final ImageView imageViewSecond;

  /**
   * Stored as the platform ScrollView class itself, so scroll calls such as smoothScrollTo need no
   * cast.
   */
  public final ScrollView scrollViewMain;

  public final TextView textViewFirst;

  public final TextView textViewSecond;

  public final LinearLayout linearLayoutMain;

  public final TextView textViewThird;

  public final TextView textViewFourth;

  public final TextView textViewFifth;

  public final TextView textViewSixth;

  public final TextView textViewSeventh;

  public final TextView textViewEighth;

  public final TextView textViewNinth;

  public final TextView textViewTenth;

  public final ImageView imageViewThird;

  public final CardView cardViewFourth;

  public final TextView textViewEleventh;

  /**
   * Typed with the CircleImageView class rather than plain ImageView, so the matching constructor
   * argument must be that class or a subclass; an ordinary ImageView will not compile there.
   * Because CircleImageView extends ImageView, ImageView methods still work on this field.
   */
  public final CircleImageView circleImageAvatar;

  public final TextView textViewTwelfth;

  public final TextView textViewThirteenth;

  public final TextView textViewFourteenth;

  public final TableRow tableRowFirst;

  public final TableRow tableRowSecond;

  public final TextView textViewFifteenth;

  public final TableRow tableRowThird;

  public final TextView textViewSixteenth;

  public final TableRow tableRowFourth;

  public final TableRow tableRowFifth;

  public final TableRow tableRowSixth;

  public final TextView textViewSeventeenth;

  public final TextView textViewEighteenth;

  public final TextView textViewNineteenth;

  public final HorizontalScrollView horizontalScrollMain;

  public final TableRow tableRowSeventh;

  public final ImageView imageViewFourth;

  public final ImageView imageViewFifth;

  public final ImageView imageViewSixth;

  public final ImageView imageViewSeventh;

  public final ImageView imageViewEighth;

  public final ImageView imageViewNinth;

  public final TextView textViewTwentieth;

  public final RelativeLayout relativeLayoutFirst;

  public final LinearLayout linearLayoutSecond;

  public final RelativeLayout relativeLayoutSecond;

  public final LinearLayout linearLayoutThird;

  public final LinearLayout linearLayoutFourth;

  public final TextView textViewTwentyFirst;

  public final TextView textViewTwentySecond;

  public final TextView textViewTwentyThird;

  public final TextView textViewTwentyFourth;

  public final TextView textViewTwentyFifth;

  public final TextView textViewTwentySixth;

  public final LinearLayout linearLayoutFifth;

  public final TextView textViewTwentySeventh;

  /**
   * Only a reference is kept; this class never changes its progress or visibility, so any code
   * that shows or hides it must do so through this field.
   */
  public final ProgressBar progressBarMain;

  public final TextView textViewTwentyEighth;

  public final TableRow tableRowEighth;

  public final TableRow tableRowNinth;

  public final TextView textViewTwentyNinth;

  public final TableRow tableRowTenth;

  public final TableRow tableRowEleventh;

  public final TextView textViewThirtieth;

  public final TextView textViewThirtyFirst;

  public final TextView textViewThirtySecond;

  public final TextView textViewThirtyThird;

  public final TextView textViewThirtyFourth;

  public final ImageView imageViewTenth;

  public final TextView textViewThirtyFifth;

  public final TextView textViewThirtySixth;

  public final TextView textViewThirtySeventh;

  public final TextView textViewThirtyEighth;

  public final TextView textViewThirtyNinth;

  public final TextView textViewFortieth;

  public final TableRow tableRowTwelfth;

  public final TextView textViewFortyFirst;

  public final TableRow tableRowThirteenth;

  public final RelativeLayout relativeLayoutThird;

  public final TextView textViewFortySecond;

  public final TextView textViewFortyThird;

  public final ImageView imageViewEleventh;

  public final TextView textViewFortyFourth;

  public final TextView textViewFortyFifth;

  public final TableRow tableRowFourteenth;

  /**
   * No refresh listener is attached by this class; the caller must set one through this field to
   * react to a pull.
   */
  public final SwipeRefreshLayout swipeRefreshMain;

  public final LinearLayout linearLayoutSixth;

  public final TextView textViewFortySixth;

  public final TableRow tableRowFifteenth;

  public final TextView textViewFortySeventh;

  public final TextView textViewFortyEighth;

  public final LinearLayout linearLayoutSeventh;

  public final LinearLayout linearLayoutEighth;

  public final ImageView imageViewTwelfth;

  public final TextView textViewFortyNinth;

  public final TextView textViewFiftieth;

  public final TextView textViewFiftyFirst;

  /**
   * Takes every view as a positional argument, most of them TextView, so swapping two TextView
   * arguments still compiles and points each field at the other view. No argument is checked, so a
   * null passed in stays null in its field and fails only when a caller dereferences it.
   * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields from it.
   */
  protected OrderDetailsFragmentViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardViewFirst, CardView cardViewSecond, CardView cardViewThird,
      ImageView imageViewFirst, ImageView imageViewSecond, ScrollView scrollViewMain,
      TextView textViewFirst, TextView textViewSecond, LinearLayout linearLayoutMain,
      TextView textViewThird, TextView textViewFourth, TextView textViewFifth,
      TextView textViewSixth, TextView textViewSeventh, TextView textViewEighth,
      TextView textViewNinth, TextView textViewTenth, ImageView imageViewThird,
      CardView cardViewFourth, TextView textViewEleventh, CircleImageView circleImageAvatar,
      TextView textViewTwelfth, TextView textViewThirteenth, TextView textViewFourteenth,
      TableRow tableRowFirst, TableRow tableRowSecond, TextView textViewFifteenth,
      TableRow tableRowThird, TextView textViewSixteenth, TableRow tableRowFourth,
      TableRow tableRowFifth, TableRow tableRowSixth, TextView textViewSeventeenth,
      TextView textViewEighteenth, TextView textViewNineteenth,
      HorizontalScrollView horizontalScrollMain, TableRow tableRowSeventh,
      ImageView imageViewFourth, ImageView imageViewFifth, ImageView imageViewSixth,
      ImageView imageViewSeventh, ImageView imageViewEighth, ImageView imageViewNinth,
      TextView textViewTwentieth, RelativeLayout relativeLayoutFirst,
      LinearLayout linearLayoutSecond, RelativeLayout relativeLayoutSecond,
      LinearLayout linearLayoutThird, LinearLayout linearLayoutFourth, TextView textViewTwentyFirst,
      TextView textViewTwentySecond, TextView textViewTwentyThird, TextView textViewTwentyFourth,
      TextView textViewTwentyFifth, TextView textViewTwentySixth, LinearLayout linearLayoutFifth,
      TextView textViewTwentySeventh, ProgressBar progressBarMain, TextView textViewTwentyEighth,
      TableRow tableRowEighth, TableRow tableRowNinth, TextView textViewTwentyNinth,
      TableRow tableRowTenth, TableRow tableRowEleventh, TextView textViewThirtieth,
      TextView textViewThirtyFirst, TextView textViewThirtySecond, TextView textViewThirtyThird,
      TextView textViewThirtyFourth, ImageView imageViewTenth, TextView textViewThirtyFifth,
      TextView textViewThirtySixth, TextView textViewThirtySeventh, TextView textViewThirtyEighth,
      TextView textViewThirtyNinth, TextView textViewFortieth, TableRow tableRowTwelfth,
      TextView textViewFortyFirst, TableRow tableRowThirteenth, RelativeLayout relativeLayoutThird,
      TextView textViewFortySecond, TextView textViewFortyThird, ImageView imageViewEleventh,
      TextView textViewFortyFourth, TextView textViewFortyFifth, TableRow tableRowFourteenth,
      SwipeRefreshLayout swipeRefreshMain, LinearLayout linearLayoutSixth,
      TextView textViewFortySixth, TableRow tableRowFifteenth, TextView textViewFortySeventh,
      TextView textViewFortyEighth, LinearLayout linearLayoutSeventh,
      LinearLayout linearLayoutEighth, ImageView imageViewTwelfth, TextView textViewFortyNinth,
      TextView textViewFiftieth, TextView textViewFiftyFirst) {
    // Java requires this call before any field is set; afterwards getRoot returns _root, and the
    // component stays with the superclass.
    super (_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no copy or check: each field holds exactly the reference passed in,
    // so the binding and the view hierarchy share the same view objects.
    this.cardViewFirst = cardViewFirst;
    this.cardViewSecond = cardViewSecond;
    this.cardViewThird = cardViewThird;
    this.imageViewFirst = imageViewFirst;
    this.imageViewSecond = imageViewSecond;
    this.scrollViewMain = scrollViewMain;
    this.textViewFirst = textViewFirst;
    this.textViewSecond = textViewSecond;
    this.linearLayoutMain = linearLayoutMain;
    this.textViewThird = textViewThird;
    this.textViewFourth = textViewFourth;
    this.textViewFifth = textViewFifth;
    this.textViewSixth = textViewSixth;
    this.textViewSeventh = textViewSeventh;
    this.textViewEighth = textViewEighth;
    this.textViewNinth = textViewNinth;
    this.textViewTenth = textViewTenth;
    this.imageViewThird = imageViewThird;
    this.cardViewFourth = cardViewFourth;
    this.textViewEleventh = textViewEleventh;
    this.circleImageAvatar = circleImageAvatar;
    this.textViewTwelfth = textViewTwelfth;
    this.textViewThirteenth = textViewThirteenth;
    this.textViewFourteenth = textViewFourteenth;
    this.tableRowFirst = tableRowFirst;
    this.tableRowSecond = tableRowSecond;
    this.textViewFifteenth = textViewFifteenth;
    this.tableRowThird = tableRowThird;
    this.textViewSixteenth = textViewSixteenth;
    this.tableRowFourth = tableRowFourth;
    this.tableRowFifth = tableRowFifth;
    this.tableRowSixth = tableRowSixth;
    this.textViewSeventeenth = textViewSeventeenth;
    this.textViewEighteenth = textViewEighteenth;
    this.textViewNineteenth = textViewNineteenth;
    this.horizontalScrollMain = horizontalScrollMain;
    this.tableRowSeventh = tableRowSeventh;
    this.imageViewFourth = imageViewFourth;
    this.imageViewFifth = imageViewFifth;
    this.imageViewSixth = imageViewSixth;
    this.imageViewSeventh = imageViewSeventh;
    this.imageViewEighth = imageViewEighth;
    this.imageViewNinth = imageViewNinth;
    this.textViewTwentieth = textViewTwentieth;
    this.relativeLayoutFirst = relativeLayoutFirst;
    this.linearLayoutSecond = linearLayoutSecond;
    this.relativeLayoutSecond = relativeLayoutSecond;
    this.linearLayoutThird = linearLayoutThird;
    this.linearLayoutFourth = linearLayoutFourth;
    this.textViewTwentyFirst = textViewTwentyFirst;
    this.textViewTwentySecond = textViewTwentySecond;
    this.textViewTwentyThird = textViewTwentyThird;
    this.textViewTwentyFourth = textViewTwentyFourth;
    this.textViewTwentyFifth = textViewTwentyFifth;
    this.textViewTwentySixth = textViewTwentySixth;
    this.linearLayoutFifth = linearLayoutFifth;
    this.textViewTwentySeventh = textViewTwentySeventh;
    this.progressBarMain = progressBarMain;
    this.textViewTwentyEighth = textViewTwentyEighth;
    this.tableRowEighth = tableRowEighth;
    this.tableRowNinth = tableRowNinth;
    this.textViewTwentyNinth = textViewTwentyNinth;
    this.tableRowTenth = tableRowTenth;
    this.tableRowEleventh = tableRowEleventh;
    this.textViewThirtieth = textViewThirtieth;
    this.textViewThirtyFirst = textViewThirtyFirst;
    this.textViewThirtySecond = textViewThirtySecond;
    this.textViewThirtyThird = textViewThirtyThird;
    this.textViewThirtyFourth = textViewThirtyFourth;
    this.imageViewTenth = imageViewTenth;
    this.textViewThirtyFifth = textViewThirtyFifth;
    this.textViewThirtySixth = textViewThirtySixth;
    this.textViewThirtySeventh = textViewThirtySeventh;
    this.textViewThirtyEighth = textViewThirtyEighth;
    this.textViewThirtyNinth = textViewThirtyNinth;
    this.textViewFortieth = textViewFortieth;
    this.tableRowTwelfth = tableRowTwelfth;
    this.textViewFortyFirst = textViewFortyFirst;
    this.tableRowThirteenth = tableRowThirteenth;
    this.relativeLayoutThird = relativeLayoutThird;
    this.textViewFortySecond = textViewFortySecond;
    this.textViewFortyThird = textViewFortyThird;
    this.imageViewEleventh = imageViewEleventh;
    this.textViewFortyFourth = textViewFortyFourth;
    this.textViewFortyFifth = textViewFortyFifth;
    this.tableRowFourteenth = tableRowFourteenth;
    this.swipeRefreshMain = swipeRefreshMain;
    this.linearLayoutSixth = linearLayoutSixth;
    this.textViewFortySixth = textViewFortySixth;
    this.tableRowFifteenth = tableRowFifteenth;
    this.textViewFortySeventh = textViewFortySeventh;
    this.textViewFortyEighth = textViewFortyEighth;
    this.linearLayoutSeventh = linearLayoutSeventh;
    this.linearLayoutEighth = linearLayoutEighth;
    this.imageViewTwelfth = imageViewTwelfth;
    this.textViewFortyNinth = textViewFortyNinth;
    this.textViewFiftieth = textViewFiftieth;
    // Once the constructor returns, every field is fixed, and final fields cannot be reassigned. A
    // binding therefore cannot be re-pointed at new views, and a new hierarchy needs a new
    // binding.
    this.textViewFiftyFirst = textViewFiftyFirst;
  }

  /**
   * Uses the default component from DataBindingUtil, which stays null unless the app has set one
   * with setDefaultComponent. root and attachToRoot behave as for LayoutInflater: with
   * attachToRoot false, root only supplies layout parameters and the new views are not added to
   * it.
   */
  public static OrderDetailsFragmentViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is typed Object and is passed through unchecked to the binding that inflateInternal
   * creates.
   */
  public static OrderDetailsFragmentViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The explicit type argument lets inflateInternal return this abstract type while the instance
    // is the subclass the library chooses for this layout id.
    return ViewDataBinding.<OrderDetailsFragmentViewBinding>inflateInternal(inflater,com.awsal.customer.R.layout.order_details_fragment_view, root, attachToRoot, component);
  }
}
