/*
 * Serves a fixed number of pages from fragments registered in order through addFragment. pageCount
 * must not exceed the number of fragments added before the pager asks for a page, because
 * createFragment indexes the list directly.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sm.allsmarttools.activities.scienceandtechnologies.MorseConverterWithTabActivity

class MorseTabPagerAdapter(private val pageCount: Int, context: MorseConverterWithTabActivity) :
    FragmentStateAdapter(context) {

    private val fragments = arrayListOf<Fragment>()

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = pageCount

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
