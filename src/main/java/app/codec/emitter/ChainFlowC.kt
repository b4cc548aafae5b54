/*
 * Flow whose collect returns at once, handing the collector no values.
 */
package app.codec.emitter

class ChainFlowC : Flow<Any?> {
    lateinit var children: Array<Flow<*>>

    lateinit var next: EmptyIntFlowB.Next.Targets.TargetA

    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
