/*
 * Wraps the map fragment's own view in a TouchableWrapper, so touches on the map pass through that
 * wrapper first. onCreateView hands the wrapper to the framework, while getView returns the inner
 * map view, so lookups through getView search the map and not the wrapper.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.wings.utility.TouchableWrapper;
import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

    public TouchableWrapper touchWrapper;
    public View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        mapView = super.onCreateView(inflater, container, savedInstance);//Save the fragment's original layout.
        touchWrapper = new TouchableWrapper(getActivity()); //Create the wrapper.
        touchWrapper.addView(mapView);//Add the original layout to the wrapper.
        return touchWrapper;
    }

    @Override
    public View getView() {
        // Null until onCreateView has run.
        return mapView;
    }
}
