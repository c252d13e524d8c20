package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sm.allsmarttools.activities.commontools.HexToRGBColorConvertorActivity

/**
 * pageCount is fixed at construction. Every page's fragment must be added before the pager asks
 * for it, or createFragment throws.
 */
class HexToRgbPagerAdapter(
    private val pageCount: Int,
    context: HexToRGBColorConvertorActivity
) : FragmentStateAdapter(context) {

    // List to store fragments for the ViewPager
    private var fragments = ArrayList<Fragment>()

    // Returns the fragment at the given position
    override fun createFragment(position: Int): Fragment = fragments[position]

    // Returns the total number of pages
    override fun getItemCount(): Int = pageCount

    // Adds a fragment to the adapter's list
    fun addFragment(fragment: Fragment) {
        // Call order sets page order.
        fragments.add(fragment)
    }
}
