/*
 * Flow whose next is typed TargetD; collecting it emits no values.
 */
package app.codec.emitter

class ChainFlowD : Flow<Any?> {
    lateinit var children: Array<Flow<*>>

    lateinit var next: EmptyIntFlowB.Next.Targets.TargetD

    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
