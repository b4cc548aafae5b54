package app.codec.emitter

class u305cu305cu5a77u305cu44au304b : Flow<Any?> {
    /**
     * No value reaches the collector, and collection ends immediately.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
