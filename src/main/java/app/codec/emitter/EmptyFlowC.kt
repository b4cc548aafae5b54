/*
 * Flow of any values that completes on collect without emitting anything.
 */
package app.codec.emitter

class EmptyFlowC : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
