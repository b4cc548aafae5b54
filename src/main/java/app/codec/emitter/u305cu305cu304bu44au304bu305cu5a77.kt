package app.codec.emitter

class u305cu305cu304bu44au304bu305cu5a77 : FlowCollector<Any?> {
    /**
     * Values passed here are dropped and emit returns without suspending.
     */
    override suspend fun emit(value: Any?) {
    }
}
