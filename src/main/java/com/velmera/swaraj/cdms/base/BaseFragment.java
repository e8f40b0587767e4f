/*
 * An abstract base fragment that gives subclasses layout creation through initUI, view lookup,
 * activity launching and helpers over the activity's support FragmentManager. Each helper that
 * needs the host activity returns early, with null or nothing, when getActivity() is null.
 * findViewById reads mView, which this class never assigns, so a subclass must set it, for example
 * inside initUI, before looking up views. Click and item-click handlers and the camera and gallery
 * hooks are empty defaults for subclasses to override.
 */
package com.velmera.swaraj.cdms.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected View mView;
    private int requestCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getInstance(getActivity());
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * The view returned here becomes the fragment's root view as it is; onCreateView adds nothing.
     */
    protected abstract View initUI(LayoutInflater inflater, ViewGroup container);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initUI(inflater, container);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    public final <T extends View> T findViewById(int id) {
        return (T) mView.findViewById(id);
    }


    /**
     * With CLEAR_TOP|SINGLE_TOP, if the target activity is already in the task, the activities
     * above it are finished and the existing instance gets the intent through onNewIntent instead
     * of a new instance being created.
     */
    protected final void startActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * The same flags are used as in startActivity, but with no extras; the result is delivered to
     * this fragment's onActivityResult with requestcode.
     */
    protected final void startActivityForResult(Class<?> cls, int requestcode) {
        Intent intent = new Intent(getActivity(), cls)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestcode);
    }

    /**
     * This always returns null. A null or empty tag replaces the fragment without a tag, and the
     * back stack entry is then named with that same tag.
     */
    protected final Bundle replaceFragment(int containerId, Fragment fragment, String tag,
                                     boolean addToBackStack) {
        if (getActivity() == null)
            return null;
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        if (!Utilities.getInstance(getContext()).isNullorEmpty(tag)) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.replace(containerId, fragment);
        }
        if (addToBackStack) {

            transaction.addToBackStack(tag);
        }
        // commit is asynchronous, so the fragment is not yet in place when this method returns.
        transaction.commit();
        return null;
    }


    protected final void addFragment(int containerId, Fragment fragment, String tag,
                                     boolean addToBackStack) {
        if (getActivity() == null)
            return;
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        if (!Utilities.getInstance(getContext()).isNullorEmpty(tag)) {
            transaction.add(containerId, fragment, tag);

        } else {
            transaction.add(containerId, fragment);
        }

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }


    /**
     * This acts only when the back stack has entries: it removes whatever fragment is in the
     * container, then pops the top entry synchronously.
     */
    protected final void popFragment(int container) {
        if (getActivity() == null)
            return;
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.remove(getActivity().getSupportFragmentManager().findFragmentById(container));
            transaction.commit();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }


    protected final void popFragment(String tag) {
        if (getActivity() == null)
            return;

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag(tag));
            transaction.commit();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }


    /**
     * popBackStack is asynchronous, so getBackStackEntryCount stays the same throughout the loop;
     * each entry is visited once and one pop is queued per entry. Entries whose name matches no
     * tag are popped without a remove.
     */
    protected final void clearBackStack() {
        try {
            if (getActivity() == null)
                return;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                Fragment fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                if (fragment != null)
                    transaction.remove(fragment);
                transaction.commit();
                manager.popBackStack();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    protected final void clearAllStack() {
        if (getActivity() == null)
            return;
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; clearAllStackImmediate below
        // does the same, but synchronously.
        getActivity().getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    protected final void clearAllStackImmediate() {
        if (getActivity() == null)
            return;
        getActivity().getSupportFragmentManager().popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    /**
     * The loop keeps only the last match, so the result is the fragment tagged with the top
     * entry's name. It is null when the stack is empty or no fragment has that tag.
     */
    protected final Fragment getTopFragmentStack() {
        if (getActivity() == null)
            return null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment fragment = null;
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
        }
        return fragment;
    }

    /**
     * Unlike the other helpers, this reads getFragmentManager(), the manager this fragment belongs
     * to, which is the activity's manager only when the fragment was added to it directly. Names
     * are listed in stack order, from the bottom up.
     */
    protected final List<String> getStackList() {
        if (getActivity() == null)
            return null;
        List<String> list = new ArrayList<String>();
        list.clear();
        FragmentManager manager = getFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            list.add(i, manager.getBackStackEntryAt(i).getName());
        }
        return list;

    }


    protected Fragment getFragment(int id) {
        if (getActivity() == null)
            return null;
        return getActivity().getSupportFragmentManager().findFragmentById(id);
    }


    protected Fragment getFragment(String tag) {
        if (getActivity() == null)
            return null;
        return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    protected void getCameraResult(Uri mFileUri, boolean isActionOnly, int requestCode) {
    }


    protected void getGalleryResult(Uri mFileUri, boolean isActionOnly, int requestCode) {
    }


    @Override
    public void onStop() {
        super.onStop();
        Utilities.getInstance(getActivity()).showHideKeyboard(getActivity(), false);
    }
}
