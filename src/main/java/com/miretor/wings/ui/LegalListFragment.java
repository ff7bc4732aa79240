/*
 * Shows a fixed list of legal documents using ItemListFragment and LegalListAdapter. Its loader
 * builds six entries from string resources, each paired with a number from 1 to 6, without any
 * network or stored data, and every error maps to one generic message.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.awsal.customer.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import java.util.ArrayList;
import java.util.List;

public class LegalListFragment extends ItemListFragment<DrawerMenuBean> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Runs after super.onViewCreated so emptyText has been found; before that the call would
        // do nothing.
        setEmptyText(R.string.empty);
    }

    @Override
    protected SingleTypeAdapter createAdapter(List items) {
        return new LegalListAdapter(getActivity().getLayoutInflater(),items);
    }

    @Override
    protected int getErrorStringRes(Exception exception) {
        return R.string.error;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        DrawerMenuBean item = (DrawerMenuBean) l.getItemAtPosition(position);
    }

    @Override
    public Loader<List<DrawerMenuBean>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoaderNoAuthenticated<List<DrawerMenuBean>>(getActivity(),items) {
            @Override
            public List<DrawerMenuBean> loadData() {
                List<DrawerMenuBean> categories = new ArrayList<>();
                categories.add(new DrawerMenuBean(getString(R.string.terms_of_use),1));
                categories.add(new DrawerMenuBean(getString(R.string.contractual_agreement),2));
                categories.add(new DrawerMenuBean(getString(R.string.privacy_policy),3));
                categories.add(new DrawerMenuBean(getString(R.string.security_policy),4));
                categories.add(new DrawerMenuBean(getString(R.string.copyright),5));
                categories.add(new DrawerMenuBean(getString(R.string.better_partner_guidelines),6));
                return categories;
            }
        };
    }
}
