/*
 * Adapts a one-argument function into a LiveData Observer, passing each changed value straight to
 * it. Equality and hash code both come from the wrapped function, so adapters around the same
 * function are treated as one observer.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class HomeViewLifecycleObserver(
    private val function: Function1<@ParameterName(name = "value") Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can compare equal, not only this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
