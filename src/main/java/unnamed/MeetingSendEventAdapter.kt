/*
 * Wraps a string callback as a function object and passes each string through unchanged.
 */
package unnamed

class MeetingSendEventAdapter(private val sendEvent: (String) -> Unit) : (String) -> Unit {
    override fun invoke(data: String) {
        sendEvent(data)
    }
}
