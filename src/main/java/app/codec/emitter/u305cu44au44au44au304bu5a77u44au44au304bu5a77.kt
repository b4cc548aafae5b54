package app.codec.emitter

class u305cu44au44au44au304bu5a77u44au44au304bu5a77 : FlowCollector<Any?> {
    /**
     * Emitted values are ignored, and the call returns without suspending.
     */
    override suspend fun emit(value: Any?) {
    }
}
