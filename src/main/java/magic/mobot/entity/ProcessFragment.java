package magic.mobot.entity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import magic.reveal.pro.R;

/**
 * Page 0: the select control, which opens the picture picker, and the progress card of a running
 * import.
 */
public class ProcessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_process, container, false);
        MainActivityBase activity = (MainActivityBase) getActivity();

        rootView.findViewById(R.id.process_button_select).setOnClickListener(new MainActivityBase.PickImageListener(activity));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the select or the progress card, whichever the tracker's state asks for.
        MainActivityBase activity = (MainActivityBase) getActivity();
        activity.updateProgress();
    }
}
