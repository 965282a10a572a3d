/*
 * Test runner that stands in for test classes whose initialization failed, reporting one failing
 * initializationError test per collected cause. The constructor joins the class names into a suite
 * name and flattens the throwable into a list of causes. getDescription and run both walk that
 * same list, so the number of children always equals the number of reported failures.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

public final class InitErrorRunner extends TestRunner {
    public final List causes;
    public final String name;

    public InitErrorRunner(Class cls, Throwable th) {
        // Swaps the arguments so that a single class reaches the varargs constructor.
        this(th, cls);
    }

    /**
     * Reflection wrappers are unwrapped recursively. A single init error or any other throwable
     * becomes a one-element list, while a group returns its own cause list.
     */
    public static List unwrapCauses(Throwable th) {
        if (th instanceof InvocationTargetException) {
            // An InvocationTargetException with no cause recurses on null, which matches no
            // instanceof check and yields a list holding null.
            return unwrapCauses(th.getCause());
        }
        if (th instanceof SingleInitError) {
            return Collections.singletonList(th);
        }
        return th instanceof InitErrorGroup ? ((InitErrorGroup) th).causes : Collections.singletonList(th);
    }

    @Override // unnamed.TestRunner
    public final TestDescription getDescription() {
        Annotation[] annotations = new Annotation[0];
        String suiteName = this.name;
        TestDescription description = TestDescription.forSuite(suiteName, annotations);
        for (Throwable th : (List<Throwable>) this.causes) {
            Annotation[] childAnnotations = new Annotation[0];
            // Every child gets the same name built from initializationError and the suite name, so
            // children differ only by position.
            description.children.add(new TestDescription(null, TestDescription.formatName("initializationError", suiteName), childAnnotations));
        }
        return description;
    }

    @Override // unnamed.TestRunner
    public final void run(TestNotifier notifier) {
        for (Throwable th : (List<Throwable>) this.causes) {
            Annotation[] annotations = new Annotation[0];
            TestDescription description = new TestDescription(null, TestDescription.formatName("initializationError", this.name), annotations);
            // Each cause is reported in order as started, then failed with the cause wrapped, then
            // finished.
            notifier.testStarted(description);
            notifier.testFailed(new ErrorWrapper(description, th));
            notifier.testFinished(description);
        }
    }

    public InitErrorRunner(Throwable th, Class... classes) {
        // All classes are checked before any name is built, so a null anywhere rejects the whole
        // call.
        if (classes == null || classes.length == 0) {
            throw new NullPointerException("Test classes cannot be null or empty");
        }
        for (Class cls : classes) {
            if (cls == null) {
                throw new NullPointerException("Test class cannot be null");
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Class cls : classes) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(cls.getName());
        }
        this.name = sb.toString();
        this.causes = unwrapCauses(th);
    }
}
