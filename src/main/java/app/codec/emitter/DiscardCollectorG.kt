/*
 * Collector whose emit ignores each value it is given and returns.
 */
package app.codec.emitter

class DiscardCollectorG : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
