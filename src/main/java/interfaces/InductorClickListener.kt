package interfaces

import com.sm.allsmarttools.datalayers.model.InductorModel

/** A tapped colour band (InductorAdapter → the inductor fragments and ResistorCodesActivity). */
interface InductorClickListener {
    fun onBandClick(inductorModel: InductorModel, position: Int)
}
