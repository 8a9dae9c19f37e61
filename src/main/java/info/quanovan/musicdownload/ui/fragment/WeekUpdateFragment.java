/*
 * Shows one day's list of WeekUpdate items passed in through the arguments, with no request of its
 * own. newInstance copies the list into the bundle, initData turns it into rows for a
 * WeekUpdateAdapter, and setData replaces both the bundle copy and the rows. On the today page
 * every item is marked new while the rows are built. A tap opens the update's link through
 * ClipboardUtils.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.ui.adapter.WeekUpdateAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One weekday of the schedule: the anime updated that day. On today's page every update is new.
 */
public class WeekUpdateFragment extends BaseFragment<IPresenter> {
    private static final String ARG_LIST = "list";
    private static final String ARG_TODAY = "today";

    private WeekUpdateAdapter adapter;

    public static WeekUpdateFragment newInstance(List<WeekUpdate> list, boolean today) {
        WeekUpdateFragment fragment = new WeekUpdateFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable, so the bundle can hold it whatever list
        // type the caller passed.
        args.putSerializable(ARG_LIST, new ArrayList<>(list));
        args.putBoolean(ARG_TODAY, today);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recyclerView);
        return recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) getView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Unchecked cast: only newInstance and setData write this key, and both store an ArrayList
        // of WeekUpdate.
        adapter = new WeekUpdateAdapter(rows((List<WeekUpdate>) getArguments().getSerializable(ARG_LIST)));
        adapter.setOnItemClickListener((a, view, position) -> {
            Object item = a.getItem(position);
            if (item instanceof WeekUpdate) {
                WeekUpdate update = (WeekUpdate) item;
                // Non-WeekUpdate rows are skipped by the instanceof check above.
                ClipboardUtils.openLink(getActivity(), update.getTitle(), update.getLink());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows another list for this day (after a refresh or a change of source).
     */
    public void setData(List<WeekUpdate> list) {
        // Also saved in the arguments, so a rebuilt view shows this list rather than the one given
        // to newInstance.
        getArguments().putSerializable(ARG_LIST, new ArrayList<>(list));
        // Before initData the adapter is still null. The saved list is then used when the view is
        // built.
        if (adapter != null) {
            adapter.setNewData(rows(list));
        }
    }

    /**
     * Marks the items themselves, so in setData the caller's own objects are changed. On other
     * days the flag is left as it was, not cleared: an item already new stays new when today is
     * false.
     */
    private List<MultiItemEntity> rows(List<WeekUpdate> list) {
        boolean today = getArguments().getBoolean(ARG_TODAY);
        List<MultiItemEntity> rows = new ArrayList<>();
        for (WeekUpdate update : list) {
            if (today) {
                update.setNew(true);
            }
            rows.add(update);
        }
        return rows;
    }
}
