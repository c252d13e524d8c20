package app.headers

import h5.u_2
import v5.g_2

/** Reads header lines from a source, keeping all lines read within a shared byte limit. */
class HeaderReader(
  private val source: g_2,
) {
  /**
   * Starts at 262144 and shrinks by each line's length. It is never reset.
   */
  private var headerLimit: Long = HEADER_LIMIT

  fun readHeaders(): u_2 {
    val headers = u_2.a_2()
    // parse the result headers until the first blank line
    while (true) {
      val line = readLine()
      // A blank line ends the header block.
      if (line.isEmpty()) break
      headers.c(line)
    }
    return headers.e()
  }

  fun readLine(): String {
    // Each read receives only the budget still left.
    val line = source.w(headerLimit)
    headerLimit -= line.length
    return line
  }

  companion object {
    /** The limit in bytes for all header lines read by one reader. */
    private const val HEADER_LIMIT = (256 * 1024).toLong()
  }
}
