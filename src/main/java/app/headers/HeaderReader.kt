package app.headers

import okhttp3.Headers
import okio.BufferedSource

/** Reads header lines from a source, keeping all lines read within a shared byte limit. */
class HeaderReader(
  private val source: BufferedSource,
) {
  /**
   * Starts at 262144 and shrinks by each line's length. It is never reset.
   */
  private var headerLimit: Long = HEADER_LIMIT

  fun readHeaders(): Headers {
    val headers = Headers.Builder()
    // parse the result headers until the first blank line
    while (true) {
      val line = readLine()
      // A blank line ends the header block.
      if (line.isEmpty()) break
      headers.add(line)
    }
    return headers.build()
  }

  fun readLine(): String {
    // Each read receives only the budget still left.
    val line = source.readUtf8LineStrict(headerLimit)
    headerLimit -= line.length
    return line
  }

  companion object {
    /** The limit in bytes for all header lines read by one reader. */
    private const val HEADER_LIMIT = (256 * 1024).toLong()
  }
}
