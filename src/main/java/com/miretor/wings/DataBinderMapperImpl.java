/*
 * Maps layout resource ids and view tags to the data-binding classes for five layouts.
 * getDataBinder looks the resource id up in layoutIdMap to get a local constant. It then reads the
 * root view's tag to choose between the default layout and its layout-ldrtl (right-to-left)
 * variant. getLayoutId does the reverse lookup, from tag string to resource id, and
 * convertBrIdToString turns binding variable ids into names. collectDependencies returns the base
 * adapters mapper so that its bindings can be reached as well.
 */
package com.miretor.wings;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miretor.wings.databinding.CustomizeViewBindingImpl;
import com.miretor.wings.databinding.CustomizeViewBindingLdrtlImpl;
import com.miretor.wings.databinding.OrderDetailsFragmentViewBindingImpl;
import com.miretor.wings.databinding.OrderDetailsFragmentViewBindingLdrtlImpl;
import com.miretor.wings.databinding.OrderDetailsNewUiBindingImpl;
import com.miretor.wings.databinding.OrderPaymentDetailsNewUiBindingImpl;
import com.miretor.wings.databinding.OrderPaymentDetailsNewUiBindingLdrtlImpl;
import com.miretor.wings.databinding.OrderSuccessViewBindingImpl;
import com.miretor.wings.databinding.OrderSuccessViewBindingLdrtlImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * means the layout is not handled here.
   */
  private static final int LAYOUT_CUSTOMIZEVIEW = 1;

  private static final int LAYOUT_ORDERDETAILSFRAGMENTVIEW = 2;

  private static final int LAYOUT_ORDERDETAILSNEWUI = 3;

  private static final int LAYOUT_ORDERPAYMENTDETAILSNEWUI = 4;

  private static final int LAYOUT_ORDERSUCCESSVIEW = 5;

  /**
   * Keyed by resource id. The initial capacity matches the five entries added below.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(5);

  static {
    layoutIdMap.put(com.awsal.customer.R.layout.customize_view, LAYOUT_CUSTOMIZEVIEW);
    layoutIdMap.put(com.awsal.customer.R.layout.order_details_fragment_view, LAYOUT_ORDERDETAILSFRAGMENTVIEW);
    layoutIdMap.put(com.awsal.customer.R.layout.order_details_new_ui, LAYOUT_ORDERDETAILSNEWUI);
    layoutIdMap.put(com.awsal.customer.R.layout.order_payment_details_new_ui, LAYOUT_ORDERPAYMENTDETAILSNEWUI);
    layoutIdMap.put(com.awsal.customer.R.layout.order_success_view, LAYOUT_ORDERSUCCESSVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Exactly one dependency is returned, which is why the list has capacity 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // An unknown layout id maps to 0 and falls through to return null instead of throwing.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource folder variant that was inflated, for example
      // "layout-ldrtl/customize_view_0" for the right-to-left version.
      final Object tag = view.getTag();
      if(tag == null) {
        // A handled layout inflated without its tag cannot be matched to a variant, so this is an
        // error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Both the default tag and the right-to-left tag are accepted. Any other tag on this
        // layout throws.
        case  LAYOUT_CUSTOMIZEVIEW: {
          if("layout/customize_view_0".equals(tag)) {
            return new CustomizeViewBindingImpl(component, view);
          }
          if("layout-ldrtl/customize_view_0".equals(tag)) {
            return new CustomizeViewBindingLdrtlImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customize_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERDETAILSFRAGMENTVIEW: {
          // Here the right-to-left tag is tested first. The order has no effect because the two
          // strings differ.
          if("layout-ldrtl/order_details_fragment_view_0".equals(tag)) {
            return new OrderDetailsFragmentViewBindingLdrtlImpl(component, view);
          }
          if("layout/order_details_fragment_view_0".equals(tag)) {
            return new OrderDetailsFragmentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_details_fragment_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERDETAILSNEWUI: {
          // This layout has only a default variant, so "layout-ldrtl/order_details_new_ui_0" would
          // fall through and throw.
          if("layout/order_details_new_ui_0".equals(tag)) {
            return new OrderDetailsNewUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_details_new_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERPAYMENTDETAILSNEWUI: {
          if("layout/order_payment_details_new_ui_0".equals(tag)) {
            return new OrderPaymentDetailsNewUiBindingImpl(component, view);
          }
          if("layout-ldrtl/order_payment_details_new_ui_0".equals(tag)) {
            return new OrderPaymentDetailsNewUiBindingLdrtlImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_payment_details_new_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERSUCCESSVIEW: {
          if("layout/order_success_view_0".equals(tag)) {
            return new OrderSuccessViewBindingImpl(component, view);
          }
          if("layout-ldrtl/order_success_view_0".equals(tag)) {
            return new OrderSuccessViewBindingLdrtlImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_success_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other views in the array are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed here, so for a handled layout a tagged first view still ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, mapped to "_all". Any other id returns null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is treated as unknown and returns 0, the same result as an unmapped tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A result of 0 means no layout matches. For example, "layout-ldrtl/customize_view_0" and
    // "layout/customize_view_0" both return the customize_view resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder class, so the map is only built when convertBrIdToString first uses it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Nine tags cover the five layouts: four layouts have a default tag and a right-to-left tag,
     * and one layout has only a default tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/customize_view_0", com.awsal.customer.R.layout.customize_view);
      sKeys.put("layout-ldrtl/customize_view_0", com.awsal.customer.R.layout.customize_view);
      sKeys.put("layout-ldrtl/order_details_fragment_view_0", com.awsal.customer.R.layout.order_details_fragment_view);
      sKeys.put("layout/order_details_fragment_view_0", com.awsal.customer.R.layout.order_details_fragment_view);
      sKeys.put("layout/order_details_new_ui_0", com.awsal.customer.R.layout.order_details_new_ui);
      sKeys.put("layout/order_payment_details_new_ui_0", com.awsal.customer.R.layout.order_payment_details_new_ui);
      sKeys.put("layout-ldrtl/order_payment_details_new_ui_0", com.awsal.customer.R.layout.order_payment_details_new_ui);
      sKeys.put("layout/order_success_view_0", com.awsal.customer.R.layout.order_success_view);
      sKeys.put("layout-ldrtl/order_success_view_0", com.awsal.customer.R.layout.order_success_view);
    }
  }
}
