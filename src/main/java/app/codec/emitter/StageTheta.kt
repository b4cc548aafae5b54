/*
 * Stage whose process emits Unit once, then returns null.
 */
package app.codec.emitter

class StageTheta : Stage<Any?> {
    override suspend fun process(emitter: Emitter): Any? {
        emitter.emit(Unit)
        return null
    }
}
