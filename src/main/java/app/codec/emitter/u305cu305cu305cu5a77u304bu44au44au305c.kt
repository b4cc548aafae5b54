package app.codec.emitter

class u305cu305cu305cu5a77u304bu44au44au305c : Flow<Any?> {
    /**
     * The collector is never called, so the flow completes empty.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
