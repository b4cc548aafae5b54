package app.codec.emitter

class u305cu305cu305cu304bu304bu44au5a77u44au5a77u305c : FlowCollector<Any?> {
    /**
     * With no body, null and non-null values alike are ignored.
     */
    override suspend fun emit(value: Any?) {
    }
}
