package app.codec.emitter

class u305cu305cu304bu305cu305cu305cu304bu305c : Flow<Any?> {
    /**
     * Emits nothing, so collection completes immediately with no values.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
