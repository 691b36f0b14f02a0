/*
 * Lists the tutorials through the activity's tuitionAdapter and refreshes that adapter each time
 * the page resumes.
 */
package magic.mobot.entity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import magic.reveal.pro.R;

/**
 * Shows the activity's tuitionAdapter in a vertical list. The adapter is owned by the activity,
 * not by this fragment.
 */
public class TuitionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_tuition, container, false);

        // getActivity is cast without a null check, so this view may only be created while the
        // fragment is attached to a MainActivityBase.
        MainActivityBase activity = (MainActivityBase) getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(activity.tuitionAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivityBase activity = (MainActivityBase) getActivity();
        // Rebinds every row on resume, so the list shows any change made to the adapter's data
        // while the page was away.
        activity.tuitionAdapter.notifyDataSetChanged();
    }
}
