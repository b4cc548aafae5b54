/*
 * Int flow that completes on collect without emitting any value.
 */
package app.codec.emitter

class EmptyIntFlowA : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
    }
}
