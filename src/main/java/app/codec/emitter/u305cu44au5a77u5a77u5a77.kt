package app.codec.emitter

class u305cu44au5a77u5a77u5a77 : FlowCollector<Any?> {
    /**
     * The empty body means emitted values have no effect.
     */
    override suspend fun emit(value: Any?) {
    }
}
