package app.codec.emitter

class u305cu5a77u5a77u304bu305cu5a77 : FlowCollector<Any?> {
    /**
     * Values passed to emit are silently dropped.
     */
    override suspend fun emit(value: Any?) {
    }
}
