package com.miretor.wings;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

/**
 * Dispatcher over the app's deep-link module, written by hand in the form the DeepLinkDispatch
 * annotation processor generates for a @DeepLinkHandler.
 */
public final class DeepLinkDelegate extends BaseDeepLinkDelegate {
  public DeepLinkDelegate(AppDeepLinkModuleLoader appDeepLinkModuleLoader) {
    super(Arrays.asList(appDeepLinkModuleLoader));
  }
}
