package com.lanmezo.pratik

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * Basic job queue to send one-time "jobs" to a queue.
 *
 * The submitted job task is wrapped in a [kotlinx.coroutines.Job] instance that will be dispatched to
 * a private queue, as soon as the queue is not processing jobs, "forever".
 *
 */
class JobQueue(
    private val scope:CoroutineScope = MainScope(),
    private val queue:Channel<Job> = Channel(capacity = Channel.UNLIMITED)
) {
    init {
        // Single consumer on the main thread: each job is joined before the next is taken, so jobs
        // run strictly in submission order, one at a time.
        scope.launch(Dispatchers.Main) {
            for (job in queue) {
                // join starts a lazy job and waits for it, so no job runs until it reaches the
                // head of the queue.
                job.join()
            }
        }
    }

    /**
     * Closes the channel and cancels the scope; later submissions launch into a cancelled scope
     * and never run.
     */
    fun cancel() {
        queue.cancel()
        scope.cancel()
    }

    /**
     * Submits a "job" to the job queue
     * @param context a [CoroutineContext] to run the submitted job on.
     * @param block the function to execute with an extension function receiver [CoroutineScope]
     */
    fun submit(
        context:CoroutineContext = EmptyCoroutineContext,
        block:suspend CoroutineScope.() -> Unit) {
        synchronized(block) {
            // Launched lazily so it stays idle until the consumer loop joins it.
            val wrappedJob = scope.launch(
                context = context,
                start = CoroutineStart.LAZY,
                block = block)

            // With an unlimited channel trySend never fails for capacity; it only fails once the
            // queue is cancelled.
            queue.trySend(wrappedJob)
        }
    }
}
