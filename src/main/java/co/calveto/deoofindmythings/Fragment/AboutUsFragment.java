/*
 * Shows the about screen and makes its contact button send an email through EmailHelper with the
 * host activity. The button is looked up in onCreateView, and its listener is attached in
 * onViewCreated, which runs after onCreateView returns, so the field is already set.
 */
package co.calveto.deoofindmythings.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.calveto.deoofindmythings.R;
import co.calveto.deoofindmythings.Utility.EmailHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutUsFragment extends Fragment {

    private View mButtonContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        mButtonContact = view.findViewById(R.id.button_contact);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Assign Listener
        mButtonContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only runs on a click, while the fragment is attached, so getActivity()
                // returns the host at that point.
                EmailHelper.Send(getActivity());
            }
        });
    }
}
