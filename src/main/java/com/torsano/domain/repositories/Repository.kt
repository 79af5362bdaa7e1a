/*
 * Loads items in suspend functions written out by hand.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torsano.domain.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.*
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Loads lists and sets from [source]. */
class Repository(private val source: suspend () -> List<*>) {
    /**
     * Reuses a ListSuspendContinuation whose label is negative, clearing its top bit; any other
     * continuation is wrapped in a new one.
     */
    fun loadList(list: List<*>?, continuation: Continuation<*>?): Any? {
        val state = if (continuation is ListSuspendContinuation && continuation.label < 0) {
            continuation.apply { label = label and Int.MAX_VALUE }
        } else ListSuspendContinuation(this, continuation as ContinuationImpl?)
        // Label 0 means first entry: it saves the list and starts source, handing
        // COROUTINE_SUSPENDED straight back. Any other label reads source's items from
        // state.result and rethrows a failure.
        val items = if (state.label == 0) {
            state.list = list
            state.label = 1
            source.startCoroutineUninterceptedOrReturn(state).also { if (it === COROUTINE_SUSPENDED) return it }
        } else (state.result as Result<*>).getOrThrow()
        // A null saved list counts as empty, so [1] with items [2] gives [1, 2].
        return state.list.orEmpty() + items as List<*>
    }

    fun loadSet(items: Set<*>?, continuation: Continuation<*>?): Any? {
        val state = if (continuation is SetSuspendContinuation && continuation.label < 0) {
            continuation.apply { label = label and Int.MAX_VALUE }
        } else SetSuspendContinuation(this, continuation as ContinuationImpl?)
        val list = if (state.label == 0) {
            state.items = items
            state.label = 1
            // Passes its own state as the continuation for loadList, with a null list, so only
            // source's items come back.
            loadList(null, state).also { if (it === COROUTINE_SUSPENDED) return it }
        } else (state.result as Result<*>).getOrThrow()
        // A set plus a list gives a set, so {1, 2} with [2, 3] gives {1, 2, 3}.
        return state.items.orEmpty() + list as List<*>
    }
}
