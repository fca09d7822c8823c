package lib.base.common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Fragment transactions: replace into a container, pop or remove a fragment. */
object FragmentUtils {

    @JvmStatic fun replace(fm: FragmentManager, fragment: Fragment, containerId: Int) {
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** Removes [fragment] from the manager that holds it. */
    @JvmStatic fun removeFragment(fragment: Fragment) {
        val fm = if (fragment.isAdded) fragment.parentFragmentManager else return
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
    @JvmStatic fun popFragment(fragment: Fragment) = removeFragment(fragment)
}
