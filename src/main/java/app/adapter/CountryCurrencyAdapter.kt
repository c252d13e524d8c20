/*
 * Lists currencies by name, with a code line built from a string resource, and lets a search
 * narrow the list. The filter scans allCountries with a case-insensitive substring match and hands
 * the hits to setCountryLists, which swaps countryList and redraws all rows. Callers reach the
 * filter through getFilter, because the class does not implement Filterable. Subclasses handle
 * taps in onCountrySelected.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.CountryCurrencyModel
import ids.ViewIds
import java.util.ArrayList

abstract class CountryCurrencyAdapter(
    private var context: Context,
    lstModel: ArrayList<CountryCurrencyModel>
) :
    RecyclerView.Adapter<CountryCurrencyAdapter.CountryCurrencyViewHolder>() {
    private var countryList: ArrayList<CountryCurrencyModel> = lstModel
    /**
     * Unfiltered source list. It is initially the same ArrayList object as countryList, and
     * publishResults passes it back unchanged.
     */
    private var allCountries: ArrayList<CountryCurrencyModel> = lstModel

    class CountryCurrencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: CountryCurrencyViewHolder, position: Int) {
        val country = countryList[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvName)?.text =
            country.countryCurrencyName
        /**
         * The label reads as the currency_code resource, then " : ", then the result of
         * getCurrencyCodeInTwoDigit.
         */
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCountryCurrencyCode)?.text =
            context.getString(R.string.currency_code) + " : " + country.getCurrencyCodeInTwoDigit()
        /**
         * Set before the divider step, so a tap still works on a row whose divider lookup throws.
         */
        holder.itemView.setOnClickListener {
            onCountrySelected(country)
        }

        // The divider is hidden on the last row
        try {
            if (position == countryList.lastIndex) holder.itemView.findViewById<View>(
                ViewIds.dividerCountry
            ).visibility = View.GONE
            else holder.itemView.findViewById<View>(ViewIds.dividerCountry).visibility = View.VISIBLE
        } catch (e: Exception) {
            // Any failure while toggling the divider is printed and ignored, and the rest of the
            // row stays bound.
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCurrencyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_country_currency, parent, false
        )
        return CountryCurrencyViewHolder(v)
    }

    abstract fun onCountrySelected(model: CountryCurrencyModel)

    fun getFilter(): Filter? {
        return filter
    }

    private fun setCountryLists(
        lstCountryData: List<CountryCurrencyModel>,
        lstAllData: ArrayList<CountryCurrencyModel>
    ) {
        // The cast needs an ArrayList at runtime, which performFiltering always supplies; anything
        // else throws ClassCastException.
        this.countryList = lstCountryData as ArrayList<CountryCurrencyModel>
        this.allCountries = lstAllData
        notifyDataSetChanged()
    }

    private val filter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults? {
            val lstModel: ArrayList<CountryCurrencyModel> = ArrayList<CountryCurrencyModel>()
            lstModel.clear()
            for (item in allCountries) {
                // Substring match that ignores case: "oun" keeps "Pound", and an empty query keeps
                // every item. A null countryCurrencyName throws on the !!.
                if (item.countryCurrencyName!!.contains(constraint.toString(), true)) lstModel.add(
                    item
                )
            }
            val result = FilterResults()
            result.values = lstModel
            return result
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            setCountryLists(results?.values as MutableList<CountryCurrencyModel>, allCountries)
        }
    }
}
