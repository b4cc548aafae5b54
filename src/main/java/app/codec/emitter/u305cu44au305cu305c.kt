package app.codec.emitter

class u305cu44au305cu305c : Flow<Any?> {
    /**
     * This completes without emitting, so downstream operators see no elements.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
