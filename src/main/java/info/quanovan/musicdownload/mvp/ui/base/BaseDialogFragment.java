/*
 * Gives a DialogFragment the lifecycle plumbing of the app's MVP fragments: a subject publishes
 * CREATE, DESTROY_VIEW and DESTROY so that Rx streams tied to the dialog can end, and subclasses
 * fill in three hooks. The platform callbacks fix their order: dependency setup in onCreate,
 * content building and view binding in onCreateView, then data loading in onActivityCreated.
 */
package info.quanovan.musicdownload.mvp.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.lifecycle.FragmentLifecycleable;
import com.jess.arms.utils.ArmsUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * A dialog fragment with the same hooks as the app's fragments: initView builds the content (the
 * dialog already exists then), ButterKnife binds it, initData runs once it is shown, and Rx
 * requests bound to it end with it.
 */
public abstract class BaseDialogFragment extends DialogFragment implements FragmentLifecycleable {
    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a stream bound after
     * CREATE still learns the dialog's current stage.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private Unbinder unbinder;

    public abstract void setupFragmentComponent(@NonNull AppComponent appComponent);

    public abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @NonNull
    @Override
    public Subject<FragmentEvent> provideLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before injection, so anything that subscribes during setupFragmentComponent already
        // sees CREATE.
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        setupFragmentComponent(ArmsUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        // unbinder is set only here, which is why onDestroyView checks it for null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Published before unbinding and before super, so streams bound to DESTROY_VIEW stop while
        // their bound views still exist.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Sent before super.onDestroy, as the last event this class publishes.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }
}
