/*
 * A flow whose collect returns at once, never calling the collector's emit.
 */
package app.codec.emitter

class EmptyFlowB : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
