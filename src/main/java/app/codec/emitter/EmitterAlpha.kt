/*
 * Emitter whose emit hands back the given value unchanged, null included.
 */
package app.codec.emitter

class EmitterAlpha : Emitter {
    override suspend fun emit(value: Any?): Any? {
        return value
    }
}
