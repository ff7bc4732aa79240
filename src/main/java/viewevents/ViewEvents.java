package viewevents;

import android.view.View;

import java.util.function.Consumer;

/**
 * Layout-change events of a view, handed to a subscriber as they happen.
 */
public final class ViewEvents {

    private ViewEvents() {
    }

    public static LayoutChanges layoutChanges(View view) {
        return new LayoutChanges(view, Long.MAX_VALUE);
    }

    /**
     * The layout changes of one view, limited to a number of events.
     */
    public static final class LayoutChanges {
        private final View view;
        private final long count;

        LayoutChanges(View view, long count) {
            this.view = view;
            this.count = count;
        }

        public LayoutChanges take(long count) {
            return new LayoutChanges(view, Math.min(count, this.count));
        }

        /**
         * The listener removes itself once the allowed number of events has been delivered.
         */
        public void subscribe(final Consumer<Object> consumer) {
            if (count <= 0) {
                return;
            }
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                private long remaining = count;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    remaining--;
                    if (remaining <= 0) {
                        v.removeOnLayoutChangeListener(this);
                    }
                    consumer.accept(v);
                }
            });
        }
    }
}
