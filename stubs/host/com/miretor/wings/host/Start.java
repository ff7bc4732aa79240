package com.miretor.wings.host;

import com.miretor.wings.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in backend, then the app as Android starts it, its
 * screens printed and saved under target/screens. Run with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        try (Backend backend = Backend.start()) {
            Host host = Host.start(backend.url(), true);
            System.out.println("== now showing: " + host.top().getClass().getSimpleName());
        }
    }
}
