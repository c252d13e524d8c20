package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sm.allsmarttools.activities.commontools.QrGeneratorActivity

/**
 * pageCount must not exceed the fragments added, or createFragment throws for the missing index.
 */
class QrGeneratorPagerAdapter(
    private val pageCount: Int,
    context: QrGeneratorActivity
) : FragmentStateAdapter(context) {
    private var fragments = ArrayList<Fragment>()

    // Returns the fragment at the given position
    override fun createFragment(position: Int): Fragment = fragments[position]

    // Returns the total number of pages
    override fun getItemCount(): Int = pageCount

    /**
     * Call order sets page order.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
