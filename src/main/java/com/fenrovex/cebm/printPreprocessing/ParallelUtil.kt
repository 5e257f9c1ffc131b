/*
 * Splits the index range from 0 to size into consecutive chunks, runs the block on each chunk in a
 * new ForkJoinPool and blocks until every chunk finishes; the second overload also passes the
 * chunk count.
 */
package com.fenrovex.cebm.printPreprocessing

import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object ParallelUtil {

    @Throws(InterruptedException::class)
    fun run(size: Int, chunkSize: Int, block: (start: Int, end: Int) -> Unit) {
        // Ceiling division: size 10 with chunkSize 4 gives 3 chunks, 0–4, 4–8 and 8–10.
        val chunks = (size + chunkSize - 1) / chunkSize
        ForkJoinPool().run {
            repeat(chunks) { index ->
                val (start, end) = Pair(
                    index * chunkSize,
                    (index + 1) * chunkSize,
                )
                // Clamps the last chunk's end to size.
                submit(Runnable { block(start, end.takeIf { it <= size } ?: size) })
            }
            shutdown()
            // Returns only after all submitted chunks complete.
            awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        }
    }

    @Throws(InterruptedException::class)
    fun run(size: Int, chunkSize: Int, block: (start: Int, end: Int, chunks: Int) -> Unit) {
        val chunks = (size + chunkSize - 1) / chunkSize
        ForkJoinPool().run {
            repeat(chunks) { index ->
                val (start, end) = Pair(
                    index * chunkSize,
                    (index + 1) * chunkSize,
                )
                submit(Runnable { block(start, end.takeIf { it <= size } ?: size, chunks) })
            }
            shutdown()
            awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        }
    }
}
