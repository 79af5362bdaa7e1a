/*
 * Holds the saved state of a suspended Repository.loadList call. When resumed, it stores the
 * result and calls loadList again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torsano.domain.repositories

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [Repository.loadList]. */
internal class ListSuspendContinuation(
    @JvmField val outerRepository: Repository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField var list: List<*>? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit changes, so the lower bits are kept: a label of 1 becomes
        // Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return outerRepository.loadList(null, this)
    }
}
