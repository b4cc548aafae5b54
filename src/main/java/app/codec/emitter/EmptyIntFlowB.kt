package app.codec.emitter

class EmptyIntFlowB : Flow<Int> {
    /**
     * The collector never receives an Int, so this flow is always empty.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
    }

    // Types that the chain stages and flows name for their next stage.
    class Next {
        class Targets {
            class TargetA
            class TargetB
            class TargetC
            class TargetD
        }
    }
}
