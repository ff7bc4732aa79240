package com.miretor.wings;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * The app's DeepLinkDispatch module. Its registry, AppDeepLinkModuleLoader, lists the @DeepLink
 * templates of the app's activities.
 */
@DeepLinkModule
public class AppDeepLinkModule {
}
