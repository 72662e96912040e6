/*
 * Shows or hides a loading panel inside a retained fragment, with the flag kept in the arguments
 * bundle under the key "load". A host creates it with newInstance, and the flag is applied to the
 * view once the activity is created. Later calls to setLoad update the field and the arguments
 * together, and change visibility only once the view exists.
 */
package com.melrolor.gamefysdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrolor.gamefysdk.R;

public class LoadFragment extends Fragment {


    private LinearLayout linl_load;
    private Boolean isLoad = false;

    public static LoadFragment newInstance(Boolean isload) {
        LoadFragment loadFragment = new LoadFragment();
        Bundle bu = new Bundle();
        bu.putBoolean("load", isload);
        loadFragment.setArguments(bu);
        return loadFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the field and arguments persist
        // while only the view is rebuilt.
        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load, container, false);
        linl_load = view.findViewById(R.id.linl_load);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the flag here, after onCreateView has set linl_load, so the visibility calls
        // cannot meet a null view; a missing key yields false and hides the panel.
        isLoad = getArguments().getBoolean("load", false);
        if (isLoad) {
            linl_load.setVisibility(View.VISIBLE);
        } else {
            linl_load.setVisibility(View.GONE);
        }
    }

    public Boolean getLoad() {
        return isLoad;
    }

    public void setLoad(Boolean load) {
        isLoad = load;
        // Writing back into the arguments means a later rebuild of the view applies this value,
        // not the one from newInstance.
        getArguments().putBoolean("load", load);
        // Before onCreateView runs the view is still null; the stored flag is then applied in
        // onActivityCreated.
        if (linl_load !=null){
            if (load) {
                linl_load.setVisibility(View.VISIBLE);
            } else {
                linl_load.setVisibility(View.GONE);
            }
        }

    }
}
