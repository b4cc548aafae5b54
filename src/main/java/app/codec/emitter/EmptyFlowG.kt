/*
 * A flow whose collect returns at once, never calling the collector's emit.
 */
package app.codec.emitter

class EmptyFlowG : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
