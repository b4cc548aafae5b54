package app.codec.emitter

class u305cu5a77u304bu44au304bu5a77 : FlowCollector<Any?> {
    /**
     * Each emitted value is dropped immediately.
     */
    override suspend fun emit(value: Any?) {
    }
}
