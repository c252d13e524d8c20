/*
 * Feeds a ViewPager2 in CryptographyActivity with pages taken from a list filled by addFragment,
 * while pageCount alone fixes how many pages there are.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sm.allsmarttools.activities.scienceandtechnologies.CryptographyActivity
import java.util.ArrayList

class TabFragmentAdapter(private val pageCount: Int,context: CryptographyActivity) : FragmentStateAdapter(context) {
    private var fragments = ArrayList<Fragment>()

    /**
     * Hands back the stored instance for the position, so addFragment must have added at least
     * pageCount fragments before any page is created.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = pageCount

    fun addFragment(fragment:Fragment){
        fragments.add(fragment)
    }
}
