/*
 * A flow that completes without emitting; reading children or next before assignment throws.
 */
package app.codec.emitter

class ChainFlowB : Flow<Any?> {
    lateinit var children: Array<Flow<*>>

    lateinit var next: EmptyIntFlowB.Next.Targets.TargetA

    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
