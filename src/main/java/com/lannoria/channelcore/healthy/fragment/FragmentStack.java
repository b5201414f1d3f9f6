package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 界面栈: the pages of one container, the top one attached, those under it detached (their views
 * are built again when they come back on top). replace/push/pop are staged and applied together by
 * commit(); pop(true) applies at once.
 */
public class FragmentStack {

    public interface Callback {
        void onStackChanged(int stackSize, Fragment topFragment);
    }

    private static final String STATE_TAGS = "zg_fragment_stack_tags";

    private final FragmentManager manager;
    private final int containerId;
    private final Callback callback;
    private final ArrayList<String> tags = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction pending;

    private FragmentStack(FragmentActivity activity, int containerId, Callback callback) {
        this.manager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.callback = callback;
    }

    public static FragmentStack forContainer(FragmentActivity activity, @IdRes int containerId, Callback callback) {
        return new FragmentStack(activity, containerId, callback);
    }

    /**
     * Empties the stack and makes this page its root.
     */
    public void replace(Class<? extends Fragment> fragmentClass, String tag) {
        FragmentTransaction transaction = transaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        tags.clear();
        fragments.clear();
        add(transaction, fragmentClass, tag);
    }

    public void push(Class<? extends Fragment> fragmentClass, String tag) {
        FragmentTransaction transaction = transaction();
        if (!fragments.isEmpty()) {
            transaction.detach(fragments.get(fragments.size() - 1));
        }
        add(transaction, fragmentClass, tag);
    }

    public void pop() {
        pop(false);
    }

    /**
     * Takes the top page off and shows the one under it. The root stays: false when there is
     * nothing under the top page.
     */
    public boolean pop(boolean commitNow) {
        if (fragments.size() < 2) {
            return false;
        }
        FragmentTransaction transaction = transaction();
        transaction.remove(fragments.remove(fragments.size() - 1));
        tags.remove(tags.size() - 1);
        transaction.attach(fragments.get(fragments.size() - 1));
        if (commitNow) {
            commit();
        }
        return true;
    }

    public void commit() {
        if (pending == null) {
            return;
        }
        // Pages also change from request callbacks, which may come after the state was saved.
        pending.commitAllowingStateLoss();
        pending = null;
        if (callback != null) {
            callback.onStackChanged(fragments.size(), fragments.isEmpty() ? null : fragments.get(fragments.size() - 1));
        }
    }

    public void saveState(Bundle outState) {
        outState.putStringArrayList(STATE_TAGS, new ArrayList<>(tags));
    }

    /**
     * After recreation the fragment manager has brought the pages back; they are found by tag.
     */
    public void restoreState(Bundle savedInstanceState) {
        tags.clear();
        fragments.clear();
        ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_TAGS);
        if (saved == null) {
            return;
        }
        for (String tag : saved) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                tags.add(tag);
                fragments.add(fragment);
            }
        }
    }

    private FragmentTransaction transaction() {
        if (pending == null) {
            pending = manager.beginTransaction();
        }
        return pending;
    }

    private void add(FragmentTransaction transaction, Class<? extends Fragment> fragmentClass, String tag) {
        Fragment fragment = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        transaction.add(containerId, fragment, tag);
        tags.add(tag);
        fragments.add(fragment);
    }
}
