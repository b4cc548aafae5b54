package app.codec.emitter

class u305cu44au44au44au5a77 : FlowCollector<Any?> {
    /**
     * Any value, including null, is discarded here.
     */
    override suspend fun emit(value: Any?) {
    }
}
