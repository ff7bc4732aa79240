/*
 * Lists the deep-link templates the app answers and finds the one an incoming URI matches.
 * DeepLinkActivity hands an instance of this class to DeepLinkDelegate, whose base class
 * dispatches links over it, and the entry found names the activity to start.
 */
package com.miretor.wings;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;
import com.miretor.wings.ui.RescheduleUpdateActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registry of AppDeepLinkModule, written by hand in the form the DeepLinkDispatch annotation
 * processor generates: one entry per @DeepLink template. Keep it in step with the annotations.
 */
public final class AppDeepLinkModuleLoader implements Parser {
  /**
   * Every entry is a CLASS entry that targets RescheduleUpdateActivity with no method name, and
   * the {id} path segment becomes a parameter of that name. The list is unmodifiable, so it cannot
   * change at run time.
   */
  public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(Arrays.<DeepLinkEntry>asList(
    new DeepLinkEntry("http://shipping.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://shipping.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://wp2.shipping.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://wp2.shipping.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("https://shipping.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("https://shipping.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("https://wp2.shipping.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null)
  ));

  @Override
  public DeepLinkEntry parseUri(String uri) {
    // Entries are scanned in list order and the first match is returned, so if templates overlap,
    // the earlier one wins.
    for (DeepLinkEntry entry : REGISTRY) {
      if (entry.matches(uri)) {
        return entry;
      }
    }
    // Null is returned when no template matches, for example for a URI of another host or path.
    return null;
  }
}
