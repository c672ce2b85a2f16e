/*
 * A LiveData that hands each setValue to an observer at most once. setValue raises a pending flag,
 * and every wrapped observer clears it atomically before forwarding, so with several observers
 * only the first to clear it is notified.
 */
package app.norvator.tv.norvator.pvr

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.MutableLiveData
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        private var TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {

        // This only warns; the extra observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Forward a change only once per setValue call
        super.observe(owner, { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        // The flag is set first because super.setValue notifies active observers at once, and they
        // check the flag.
        mPending.set(true)
        super.setValue(t)
    }
}
