/*
 * Shows currencies with flag text, country, name, code and symbol, and narrows them by name
 * through a Filter. A search always scans allCurrencies and publishes the hits to
 * updateCurrencyLists, which subclasses may override. The base version of that method swaps
 * currencyList and redraws. Taps go to the OnCurrencySelectedListener given at construction, along
 * with the model and its row position.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.toFlagEmoji
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.CurrencySearchModel
import interfaces.OnCurrencySelectedListener
import ids.ViewIds
import java.util.ArrayList

open class CurrencySearchAdapter(
    private var context: Context,
    lstModel: ArrayList<CurrencySearchModel>,
    private val currencyItemClick: OnCurrencySelectedListener
) : RecyclerView.Adapter<CurrencySearchAdapter.CurrencySearchViewHolder>() {
    private var currencyList: ArrayList<CurrencySearchModel> = lstModel
    /**
     * Full set searched by the filter. It is initially the same ArrayList object as currencyList.
     */
    private var allCurrencies: List<CurrencySearchModel> = lstModel

    class CurrencySearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun getFilter(): Filter? {
        return filter
    }

    override fun onBindViewHolder(holder: CurrencySearchViewHolder, position: Int) {
        val model = currencyList[position]
        // Flag text comes from toFlagEmoji on the currency code, except for code "BT", which uses
        // "AN" instead.
        if (model.currencyCode != "BT") holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFlag).text =
            model.currencyCode.toFlagEmoji() else holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFlag).text =
            "AN".toFlagEmoji()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCurrencyCountryName).text =
            model.currencyCountryName
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCurrencyName).text = model.currencyName
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCurrencyCode).text = model.currencyCode
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCurrencySymbol).text = model.currencySymbols

        holder.itemView.setOnClickListener {
            // position is the index in currencyList at bind time, so after filtering it points
            // into the filtered list, not the full one.
            currencyItemClick.onCurrencySelected(model, position)
        }
        // The last row hides its divider and every other row shows it again, because recycled rows
        // may carry either state.
        if (position == currencyList.size - 1) holder.itemView.findViewById<View>(ViewIds.dividerCurrency).visibility =
            View.GONE
        else holder.itemView.findViewById<View>(ViewIds.dividerCurrency).visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencySearchViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_currency,
            parent,
            false
        )
        return CurrencySearchViewHolder(v)
    }

    override fun getItemCount(): Int {
        return currencyList.size
    }

    private val filter: Filter = object : Filter() {
        override fun performFiltering(
            constraint: CharSequence?
        ): FilterResults? {
            val lstModel: ArrayList<CurrencySearchModel> = ArrayList<CurrencySearchModel>()
            lstModel.clear()
            // Case-insensitive substring match on currencyName only; code, symbol and country name
            // are not searched. An empty query keeps every item.
            for (item in allCurrencies) {
                if (item.currencyName.contains(constraint.toString(), true)) lstModel.add(item)
            }
            val result = FilterResults()
            result.values = lstModel
            return result
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Runs on the main thread. allCurrencies is passed back so the full set survives each
            // search.
            updateCurrencyLists(results?.values as MutableList<CurrencySearchModel>, allCurrencies);
        }
    }

    /**
     * lstCurrencyData must be an ArrayList at runtime, or the cast throws ClassCastException.
     * Subclasses that override this method replace the list swap and redraw.
     */
    open fun updateCurrencyLists(
        lstCurrencyData: List<CurrencySearchModel>,
        lstAllData: List<CurrencySearchModel>
    ) {
        this.currencyList = lstCurrencyData as ArrayList<CurrencySearchModel>;
        this.allCurrencies = lstAllData
        notifyDataSetChanged()
    }
}
