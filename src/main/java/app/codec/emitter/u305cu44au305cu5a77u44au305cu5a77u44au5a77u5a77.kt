package app.codec.emitter

class u305cu44au305cu5a77u44au305cu5a77u44au5a77u5a77 : Flow<Any?> {
    /**
     * The collector receives nothing, and collection finishes immediately.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
