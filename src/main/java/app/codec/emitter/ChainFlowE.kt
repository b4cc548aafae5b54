/*
 * A flow that completes without emitting; reading children or next before assignment throws.
 */
package app.codec.emitter

class ChainFlowE : Flow<Any?> {
    lateinit var children: Array<Flow<*>>

    lateinit var next: EmptyIntFlowB.Next.Targets.TargetD

    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
