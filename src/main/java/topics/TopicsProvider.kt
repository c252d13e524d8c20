package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import futures.resultFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider {
    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class TopicsManagerImpl(private val mTopicsManager: TopicsManager) :
        TopicsProvider() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call builds a fresh scope on Dispatchers.Default; the suspending getTopics runs
            // there and its result or failure is handed to the returned future.
            val coroutineScope = CoroutineScope(Dispatchers.Default)
            return resultFuture(coroutineScope.async {
                mTopicsManager.getTopics(request)
            },)
        }
        }

    companion object {
        /** Returns null when no topics manager is available on this device. */
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            // A null manager yields a null provider, so callers must handle its absence.
            val mgr = TopicsManager.obtain(context)
            return mgr?.let { TopicsManagerImpl(it) }
        }
    }

}
