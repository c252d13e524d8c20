package meter

/**
 * The sound level meter's running figures, in dB, over every sample added (SoundLevelActivity
 * reads the microphone's peak amplitude every 200 ms and adds its dB value here). reset empties
 * them when a new measurement starts.
 */
object SoundMeter {

    private var sampleCount = 0L
    private var sampleSum = 0.0

    /** The latest sample. */
    var currentLevel = 0f
        private set

    /** The highest sample so far. */
    var maxLevel = 0f
        private set

    /** The lowest sample so far. */
    var minLevel = 0f
        private set

    /** The mean of all samples so far. */
    var averageLevel = 0f
        private set

    fun addSample(db: Float) {
        currentLevel = db
        if (sampleCount == 0L) {
            maxLevel = db
            minLevel = db
        } else {
            if (db > maxLevel) maxLevel = db
            if (db < minLevel) minLevel = db
        }
        sampleCount++
        sampleSum += db
        averageLevel = (sampleSum / sampleCount).toFloat()
    }

    fun reset() {
        sampleCount = 0L
        sampleSum = 0.0
        currentLevel = 0f
        maxLevel = 0f
        minLevel = 0f
        averageLevel = 0f
    }
}
