package app.codec.emitter

class u305cu44au5a77u5a77u305cu44au5a77u44au304b : Flow<Any?> {
    /**
     * This emits no elements, so collection completes at once.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
