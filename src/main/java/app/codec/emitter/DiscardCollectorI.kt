/*
 * A collector whose emit accepts any value, null included, and drops it.
 */
package app.codec.emitter

class DiscardCollectorI : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
