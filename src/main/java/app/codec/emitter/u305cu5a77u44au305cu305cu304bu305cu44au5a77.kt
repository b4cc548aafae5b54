package app.codec.emitter

class u305cu5a77u44au305cu305cu304bu305cu44au5a77 : FlowCollector<Any?> {
    /**
     * Emissions are discarded and this never throws.
     */
    override suspend fun emit(value: Any?) {
    }
}
