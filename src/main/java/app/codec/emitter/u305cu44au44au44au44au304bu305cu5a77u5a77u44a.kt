package app.codec.emitter

class u305cu44au44au44au44au304bu305cu5a77u5a77u44a : FlowCollector<Any?> {
    /**
     * Nothing is done with the value, so every emission is a no-op.
     */
    override suspend fun emit(value: Any?) {
    }
}
