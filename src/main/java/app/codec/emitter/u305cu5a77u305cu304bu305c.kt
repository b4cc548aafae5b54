package app.codec.emitter

class u305cu5a77u305cu304bu305c : Flow<Int> {
    /**
     * No Int values are emitted, so collection returns immediately.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
    }
}
