package app.codec.emitter

class u305cu5a77u305cu44au44a : Flow<Int> {
    /**
     * The collector never receives an Int, so this flow is always empty.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
    }

    // Types that the chain stages and flows name for their next stage.
    class u5a77u304bu304bu305cu305cu44au304bu44au305c {
        class u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c {
            class u305cu44au305cu44au304bu305cu305cu305c_2
            class u44au305cu304bu44au44au44au5a77u304b
            class u304bu5a77u44au304b
            class u305cu305cu304bu44au304bu305cu5a77
        }
    }
}
