package app.workers;

import androidx.lifecycle.v_2;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.p_2;

public class OperationState implements p_2 {
    private final v_2<b_2> state;
    private final SettableFuture<b_2.c_2> future;

    public OperationState() {
        state = new v_2<>();
        future = SettableFuture.create();
        // Starts in p_2.b, so the future stays pending until a later update.
        updateState(p_2.b);
    }

    /**
     * The new state is recorded first; only b_2.c_2 completes the future and b_2.a_2 fails it with
     * a(). Other states leave it pending.
     */
    public void updateState(b_2 newState) {
        state.h(newState);
        if (newState instanceof b_2.c_2) {
            future.set((b_2.c_2) newState);
        } else if (newState instanceof b_2.a_2) {
            b_2.a_2 failure = (b_2.a_2) newState;
            future.setException(failure.a());
        }
    }
}
