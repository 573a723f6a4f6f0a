/*
 * Wraps single fragment transactions on an activity's support FragmentManager. They add, hide or
 * show one fragment and commit with commitAllowingStateLoss, skipping the commit when the activity
 * is finishing. findFragment looks a fragment up by tag.
 */
package cc.ralnedor.mall.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment相关的操作
 *
 */
public final class FragmentUtils {
    public static void addFragment(FragmentActivity fragmentActivity,
                                   int resourceId, Fragment fragment, String tag) {
        final FragmentTransaction fragmentTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();

        // A finishing activity leaves the transaction uncommitted, so nothing changes.
        if (fragmentActivity.isFinishing()) {
            return;
        }
        fragmentTransaction.add(resourceId, fragment, tag);
        // Allowing state loss avoids the exception when committing after state is saved, but the
        // change may be missing once the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static Fragment findFragment(FragmentActivity fragmentActivity, String tag) {
        // Null when no fragment has this tag.
        return fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void hideFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        final FragmentTransaction fragmentTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();
        if (fragmentActivity.isFinishing()) {
            return;
        }
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        final FragmentTransaction fragmentTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();

        if (fragmentActivity.isFinishing()) {
            return;
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
