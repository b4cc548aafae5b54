/*
 * Stage typed Long whose process never emits and always returns null.
 */
package app.codec.emitter

class LongStage : Stage<Long> {
    override suspend fun process(emitter: Emitter): Any? {
        return null
    }
}
