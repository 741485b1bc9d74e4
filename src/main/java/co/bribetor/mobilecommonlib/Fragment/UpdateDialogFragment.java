/*
 * Builds an update prompt from values kept in the fragment's arguments bundle and reports the
 * user's choice to the host activity. newInstance copies the update details and the critical flag
 * into that bundle, which the fragment manager keeps when the fragment is recreated, so the dialog
 * can be rebuilt from it. onAttach casts the host activity to the listener interface and onDetach
 * clears it again. onCreateDialog reads the bundle back and wires Update and Ignore to the
 * listener, passing the critical flag and, for Update, the store link.
 */
package co.bribetor.mobilecommonlib.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import co.bribetor.mobilecommonlib.Model.UpdateDetails;

/**
 * Offers an update with its icon, title and message. Update and Ignore go back to the host
 * activity, which must implement OnFragmentInteractionListener.
 */
public class UpdateDialogFragment extends DialogFragment {

    private static final String ARG_ICON = "IconId";
    private static final String ARG_TITLE = "Title";
    private static final String ARG_MESSAGE = "Message";
    private static final String ARG_STORE_LINK = "StoreLink";
    private static final String ARG_CRITICAL = "IsCritical";

    private OnFragmentInteractionListener mListener;

    /**
     * updateDetails must not be null, since its fields are read directly; the icon is stored as a
     * resource id and the texts as strings.
     */
    public static UpdateDialogFragment newInstance(UpdateDetails updateDetails, boolean isCritical) {
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, updateDetails.IconId);
        args.putString(ARG_TITLE, updateDetails.Title);
        args.putString(ARG_MESSAGE, updateDetails.Message);
        args.putString(ARG_STORE_LINK, updateDetails.StoreLink);
        args.putBoolean(ARG_CRITICAL, isCritical);

        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnFragmentInteractionListener fails here with a
        // ClassCastException, when the fragment attaches rather than at the first button press.
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to an activity that has gone
        // away.
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Read once and captured as a final local by both button listeners, so each button reports
        // the same flag.
        final boolean isCritical = args.getBoolean(ARG_CRITICAL);

        return new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt(ARG_ICON))
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onUpdate(isCritical, args.getString(ARG_STORE_LINK));
                    }
                })
                .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onIgnoreUpdate(isCritical);
                    }
                })
                .create();
    }

    public interface OnFragmentInteractionListener {
        void onUpdate(boolean isCritical, String storeLink);
        void onIgnoreUpdate(boolean isCritical);
    }
}
