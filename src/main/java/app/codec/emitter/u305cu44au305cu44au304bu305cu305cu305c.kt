package app.codec.emitter

class u305cu44au305cu44au304bu305cu305cu305c : FlowCollector<Any?> {
    /**
     * The body is empty, so each value is discarded as it arrives.
     */
    override suspend fun emit(value: Any?) {
    }
}
