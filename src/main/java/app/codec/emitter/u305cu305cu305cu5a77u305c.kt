package app.codec.emitter

class u305cu305cu305cu5a77u305c : Flow<Any?> {
    /**
     * Collecting this flow yields zero elements and returns at once.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
