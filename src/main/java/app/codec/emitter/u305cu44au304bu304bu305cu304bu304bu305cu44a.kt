package app.codec.emitter

class u305cu44au304bu304bu305cu304bu304bu305cu44a : FlowCollector<Any?> {
    /**
     * Every emitted value, including null, is dropped without any effect.
     */
    override suspend fun emit(value: Any?) {
    }
}
