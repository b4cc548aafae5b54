package app.codec.emitter

class u305cu5a77u44au305cu305cu5a77 : Flow<Any?> {
    /**
     * Collection ends at once without calling the collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
