/*
 * Collector that accepts every emitted value and drops it, returning at once.
 */
package app.codec.emitter

class DiscardCollectorE : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
