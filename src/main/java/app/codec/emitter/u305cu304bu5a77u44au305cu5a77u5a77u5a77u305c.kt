package app.codec.emitter

class u305cu304bu5a77u44au305cu5a77u5a77u5a77u305c : FlowCollector<Any?> {
    /**
     * The body is empty, so every emitted value is discarded at once.
     */
    override suspend fun emit(value: Any?) {
    }
}
