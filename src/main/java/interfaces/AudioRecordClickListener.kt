package interfaces

import com.sm.allsmarttools.datalayers.model.AudioRecordModel

/** Recording list rows (AudioRecordAdapter → AllAudioRecorderActivity): selection toggled, or opened. */
interface AudioRecordClickListener {
    fun onRecordingSelect(audioRecordModel: AudioRecordModel, position: Int)
    fun onRecordingClick(audioRecordModel: AudioRecordModel, position: Int)
}
