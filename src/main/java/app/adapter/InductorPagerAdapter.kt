/*
 * Serves a fixed number of pre-built fragments to a ViewPager2 hosted by InductorActivity.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sm.allsmarttools.activities.scienceandtechnologies.InductorActivity

class InductorPagerAdapter(private val pageCount: Int, context: InductorActivity) :
    FragmentStateAdapter(context) {

    private var lstFragment: ArrayList<Fragment> = ArrayList()
    /**
     * Every position below pageCount needs a fragment added through addFragment first, or this
     * lookup throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        return lstFragment[position]
    }

    override fun getItemCount(): Int {
        return pageCount
    }

    fun addFragment(fragment: Fragment) {
        this.lstFragment.add(fragment)
    }
}
