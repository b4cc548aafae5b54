/*
 * Runs each child stage in array order on one emitter, then emits next.
 */
package app.codec.emitter

class ChainStageB : Stage<Any?> {
    lateinit var children: Array<Stage<*>>
    lateinit var next: EmptyIntFlowB.Next.Targets.TargetB

    /**
     * Both lateinit fields must be assigned before this runs, or access throws.
     */
    override suspend fun process(emitter: Emitter): Any? {
        for (child in children) {
            child.process(emitter)
        }
        emitter.emit(next)
        return null
    }
}
