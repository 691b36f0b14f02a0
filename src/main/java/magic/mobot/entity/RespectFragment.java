/*
 * Shows saved results through the activity's shared resultsAdapter and offers a delete-all menu
 * action. onCreateView registers this fragment as the adapter's listener and keeps the layout
 * manager that scrollToPosition uses; onDestroyView clears the listener. Confirming the delete
 * dialog runs deleteAll, which reads the names from the outcome store, reloads the activity's
 * results and deletes the suites on the background executor. onResume reloads results and turns
 * the options menu on only while the fragment is visible.
 */
package magic.mobot.entity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.tutorial.support.ViewUtils;
import app.ads.tuition.SuiteStore;

import magic.reveal.pro.R;

public class RespectFragment extends Fragment {
    /**
     * Set in onCreateView, so scrollToPosition may only be called once the view exists.
     */
    private LinearLayoutManager layoutManager;

    private void deleteAll() {
        final MainActivityBase activity = (MainActivityBase) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Read here on the calling thread and handed to the background task, which deletes the
        // suites for these names from activity.storage.
        final ArrayList<String> names = MobotApplication.getInstance().getOutcomeStore().getNames();

        activity.reloadResults();

        MobotApplication.getInstance().backgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                SuiteStore.deleteSuites(names, activity.storage);
            }
        });
    }

    public void scrollToPosition(int position) {
        final MainActivityBase activity = (MainActivityBase) getActivity();
        // Puts the item 18 dp, converted to pixels, below the list's top edge.
        layoutManager.scrollToPositionWithOffset(position, ViewUtils.dpToPx(activity, 18));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so that items left by another page's menu do not stay next to this page's
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_main_respect, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_outcome, container, false);
        final MainActivityBase activity = (MainActivityBase) getActivity();

        activity.resultsAdapter.setListener(this);

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(activity.resultsAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives this view, so it stops sending scroll notices here until the next one.
        ((MainActivityBase) getActivity()).resultsAdapter.setListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final MainActivityBase activity = (MainActivityBase) getActivity();
        // When the activity is gone or closing, the event is reported as handled and nothing is
        // done.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }

        if (item.getItemId() == R.id.respect_delete_all) {
            ViewUtils.performHaptic(activity);

            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.respect_delete_all));
            // Not cancelable, so only the Delete or Cancel button closes it; Cancel has no
            // listener and just dismisses.
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getResources().getString(R.string.dialog_button_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAll();
                }
            });
            builder.setNegativeButton(activity.getResources().getString(R.string.dialog_button_cancel), null);
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivityBase activity = (MainActivityBase) getActivity();
        activity.reloadResults();

        // The menu is requested only when the fragment's view is visible at resume.
        setHasOptionsMenu(isVisible());
    }
}
