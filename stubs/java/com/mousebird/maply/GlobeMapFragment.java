// Stands in for WhirlyGlobe-Maply's GlobeMapFragment: starts a controller that keeps what it is given and shows it flat.
package com.mousebird.maply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GlobeMapFragment extends Fragment {

    public enum MapDisplayType { Globe }

    protected GlobeController globeControl;
    protected MaplyBaseController mapControl;

    protected abstract MapDisplayType chooseDisplayType();

    protected void controlHasStarted() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globeControl = new GlobeController(getActivity());
        mapControl = globeControl;
        controlHasStarted();
        return globeControl.getContentView();
    }
}
