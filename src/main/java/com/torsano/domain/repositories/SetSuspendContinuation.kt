/*
 * Holds the saved state of a suspended Repository.loadSet call. On resume it records the incoming
 * result and re-enters loadSet, passing null and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torsano.domain.repositories

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [Repository.loadSet]. */
internal class SetSuspendContinuation(
    @JvmField val outerRepository: Repository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField var repository: Repository? = null
    @JvmField var items: Set<*>? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR-ing in Int.MIN_VALUE sets only the sign bit, so the lower bits stay intact: a label
        // of 2 becomes Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        return outerRepository.loadSet(null, this)
    }
}
