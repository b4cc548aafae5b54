/*
 * A flow that completes without emitting; reading children or next before assignment throws.
 */
package app.codec.emitter

class ChainFlowA : Flow<Any?> {
    lateinit var children: Array<Flow<*>>

    lateinit var next: EmptyIntFlowB.Next.Targets.TargetC

    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
