package app.codec.emitter

class u305cu5a77u305cu44au44a_2 : Flow<Int> {
    /**
     * The collector never receives an Int, so this flow is always empty.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
    }
}
