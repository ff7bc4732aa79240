/*
 * An abstract base that extends androidx Fragment, not a dialog class. It injects services from
 * the application component in onCreate and wraps the root view in a ViewFinder in onViewCreated,
 * so viewFinder is null before the view exists. hasActivity lets subclasses check that the
 * fragment is still attached before using its activity.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.UserService;

import javax.inject.Inject;

abstract public class DialogFragment extends Fragment {
  @Inject protected UserService userService;
  @Inject protected PublicService publicService;
  @Inject protected PackageInfo packageInfo;

  protected ViewFinder viewFinder;

  /**
   * getContext() is non-null here because the fragment is attached when onCreate is called.
   */
  private void injectDependencies() {
    ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectDependencies();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.viewFinder = new ViewFinder(view);
  }

  /**
   * Static, so it does not depend on this fragment's state; it delegates to AccountUtils.
   */
  public static boolean isLoggedIn() {
    return AccountUtils.isLoggedIn();
  }

  protected boolean hasActivity() {
    return (getActivity() != null);
  }
}
