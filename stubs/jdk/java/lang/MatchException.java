/*
 * Stand-in for the Java 21 runtime class java.lang.MatchException, which the Places SDK (6.0.2,
 * built for Java 21 runtimes such as Android's) links against; the build and tests run on Java 17.
 * build/prepare.py compiles it into target/jdk-patch, which surefire adds to java.base.
 */
package java.lang;

public final class MatchException extends RuntimeException {
    public MatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
